package app.util4

import android.content.Context
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails
import com.melmetor.imcenter.model.MessageEntity

/**
 * Private messages as the chat pages read and drop them: their ids, who sent them, their draft
 * state, and the stored copies in the IM database.
 */
object MessageUtils {

    /** Sent by the current user. */
    const val PAYLOAD_SENT = 2
    /** Received from the peer. */
    const val PAYLOAD_RECEIVED = 1

    @JvmStatic
    fun getMessageId2(entity: MessageEntity?): String = entity?.messageBody?.currentMessage?.messageId ?: ""

    @JvmStatic
    fun getRequestId2(entity: MessageEntity?): String = entity?.messageBody?.currentMessage?.requestId ?: ""

    @JvmStatic
    fun getDraftStatus(entity: MessageEntity?): Int = entity?.messageBody?.currentMessage?.draftStatus ?: 0

    @JvmStatic
    fun getPayloadType(entity: MessageEntity?, currentUserId: String?): Int {
        val sender = entity?.messageBody?.currentMessage?.senderUserId
        return if (sender != null && sender == currentUserId) PAYLOAD_SENT else PAYLOAD_RECEIVED
    }

    @JvmStatic
    fun deleteMessageByEntity(context: Context, entity: MessageEntity?) {
        val message = entity?.messageBody?.currentMessage ?: return
        DataBaseHelper.getInstance(context).getIMMessageEntityDao()?.delete(message)
    }

    @JvmStatic
    fun queryMessagesById(context: Context, messageId: String): List<MessageWithDetails> =
        DataBaseHelper.getInstance(context).getIMMessageEntityDao()?.getMessagesWithDetailsByMessageId(messageId) ?: emptyList()

    @JvmStatic
    fun deleteMessageById(context: Context, messageId: String) {
        DataBaseHelper.getInstance(context).getIMMessageEntityDao()?.deleteByMessageIds(listOf(messageId))
    }

    /** A conversation filed under the strangers' group. */
    @JvmStatic
    fun isStrangerConversation(context: Context, conversationId: String?): Boolean {
        if (conversationId.isNullOrEmpty()) return false
        val conversations = DataBaseHelper.getInstance(context).getIMConverstionEntityDao()?.queryConversationById(conversationId)
        return conversations?.firstOrNull()?.group == "stranger"
    }
}
