/*
 * Wraps a conversation record and its details for display in a list. The init block turns the
 * record's last readable message and unread gift message into MessageEntity objects once, at
 * construction. The companion helpers then read through the nested nullable chain, so callers get
 * null, false or 0 instead of failing on a missing link. itemType tags each instance with the kind
 * of list row it is.
 */
package com.melmetor.imcenter.model

import com.iqiyi.ishow.qxpersistent.contract.ConversationWithDetails
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity

data class ConversationEntity(
    var conversation: ConversationWithDetails? = null
) {
    var displayInStrangerMode = false
    var lastReadableMessageContent: MessageEntity? = null
    var unReadGiftMessageContent: MessageEntity? = null
    /**
     * Holds one of the TYPE_ constants. init always sets TYPE_ITEM, so header or no-more rows must
     * be retagged after construction.
     */
    var itemType = 0

    companion object {
        const val TYPE_ITEM = 256
        const val TYPE_NO_MORE = 257
        const val TYPE_HEADER = 258

        fun getRawConversation(conversation: ConversationEntity?): IMConverstionEntity? {
            return conversation?.conversation?.conversation
        }

        fun getRawPeerUserInfo(conversation: ConversationEntity?): IMUserInfoEntity? {
            return conversation?.conversation?.peerUserInfo
        }

        fun isNotNullOfConverSation(entity: ConversationEntity): Boolean {
            return entity != null && entity.conversation != null && entity.conversation?.conversation != null
        }

        fun isNotNullOfPeerUserInfo(entity: ConversationEntity): Boolean {
            return entity != null && entity.conversation != null && entity.conversation?.peerUserInfo != null
        }

        /**
         * True only when the peer's role is exactly system, compared case-sensitively. A missing
         * wrapper, missing details or missing peer info gives false.
         */
        fun isOfficial(entity: ConversationEntity?): Boolean {
            val rawPeerUserInfo = getRawPeerUserInfo(entity) ?: return false
            return rawPeerUserInfo.role.equals("system")
        }

        /**
         * Uses the same pattern on the raw conversation's group: only an exact match with stranger
         * counts, and any missing link gives false.
         */
        fun isStranger(entity: ConversationEntity?): Boolean {
            val rawConversation = getRawConversation(entity) ?: return false
            return rawConversation.group.equals("stranger")
        }

        fun getRawLastReadableMessage(conversation: ConversationEntity?): MessageEntity? {
            return conversation?.lastReadableMessageContent
        }

        /**
         * Returns the current message's createTime. It returns 0 when the entity, the last
         * readable message, its body or the current message is null.
         */
        fun getLastReadableMessageTimestamp(item: ConversationEntity?): Long {
            item?.let { conversationEntity ->
                conversationEntity.lastReadableMessageContent?.messageBody?.currentMessage?.let { currentMessage ->
                    return currentMessage.createTime
                }
            }
            return 0
        }

        fun isNotNullOfLastReadableMessageContent(entity: ConversationEntity): Boolean {
            return entity != null && entity.lastReadableMessageContent != null
        }

    }

    /**
     * Runs only once, so assigning a new conversation later leaves both message fields and
     * itemType as they were.
     */
    init {
        conversation?.let { conversationWithDetails ->
            conversationWithDetails.lastReadableMessage?.let {
                lastReadableMessageContent = MessageEntity(it)
            }
            conversationWithDetails.unReadGiftMessage?.let {
                unReadGiftMessageContent = MessageEntity(it)
            }
        }
        itemType = TYPE_ITEM
    }
}
