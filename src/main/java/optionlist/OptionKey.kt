package optionlist

import ui.optionlist.OptionInfo

/**
 * The interaction privacy options; each key is the field of com.iqiyi.ishow.beans.SyncModel that
 * the server sends and updatePrivacyOption saves.
 */
enum class OptionKey(
    override val key: String,
    override val title: String,
    override val subtitle: String
) : OptionInfo {
    FANS_LIST("inter_active_view_fans_list", "粉丝列表可见", "关闭后，其他用户无法查看你的粉丝列表"),
    FOLLOW_LIST("inter_active_view_follow_list", "关注列表可见", "关闭后，其他用户无法查看你的关注列表"),
    ACTIVE_POKE("inter_active_poke", "允许主动戳一戳", "关闭后，其他用户无法戳你")
}
