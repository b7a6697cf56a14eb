package optionlist

import ui.optionlist.OptionInfo

/**
 * The sync options; each key is the field of com.iqiyi.ishow.beans.SyncModel that the server sends
 * and updateSyncOption saves.
 */
enum class OptionType(
    override val key: String,
    override val title: String,
    override val subtitle: String
) : OptionInfo {
    HISTORY("sync_watch_history", "同步观看历史", "在其他设备上也能看到你的观看历史"),
    FOLLOW("sync_follow_relation", "同步关注关系", "在其他设备上也能看到你的关注")
}
