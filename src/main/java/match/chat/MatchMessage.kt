/*
 * Wraps a MatchUserInfo as a chat message's operation info; notifying it does nothing.
 */
package match.chat

import com.iqiyi.ishow.beans.chat.IQXChatMessage

class MatchMessage(
    info: MatchUserInfo
) : IQXChatMessage<MatchUserInfo>() {

    init {
        opInfo = info
    }

    override fun notifyMessage() {
    }
}
