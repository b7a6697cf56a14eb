/*
 * Wraps a chat message (MessageWithDetails) or a user signal and, during construction, parses the
 * message's JSON text into a MessageContent. The companion's factory methods build the other
 * cases: drafts, locally shown placeholder messages, pending outgoing messages, and wrappers
 * around existing IMMessageEntity rows. Each factory serialises a MessageContent holding Payloads
 * into the message field, or passes raw text, and then calls the constructor, so parsing happens
 * in one place. Some factories also query the user-info DAO and attach the first matching row as
 * peer info. The remaining helpers read or change fields of a MessageWithDetails, returning
 * defaults when parts are null.
 */
package com.melmetor.imcenter.model

import android.content.Context
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity
import com.melmetor.imcenter.signal.UserSignalEntity
import com.melmetor.imcenter.utils.GsonUtils
import com.melmetor.imcenter.utils.IMLogUtils

data class MessageEntity(
    var messageBody: MessageWithDetails? = null,
    var signalBody: UserSignalEntity? = null
) {

    // 从消息JSON解析出的内容
    var messageContent: MessageContent? = null

    /**
     * Stays -1 unless set; only createMessageWithCustom assigns it, after construction.
     */
    var toastType = -1

    /**
     * Same as toastType: -1 by default and assigned only by createMessageWithCustom.
     */
    var messageTyep = -1

    var isUnknownType = false

    /**
     * This block must stay below the messageContent declaration, because Kotlin runs property
     * initializers and init blocks in source order; placed above it, the null initializer would
     * overwrite the parsed value. Parsing happens only when the body, its currentMessage and its
     * message text are all non-null. Malformed JSON is logged and swallowed, so callers must
     * expect messageContent to be null.
     */
    init {
        messageBody?.let {
            it.currentMessage?.let { currentMessage ->
                currentMessage.message?.let { msgContent ->
                    try {
                        messageContent = GsonUtils.getInstance()
                            .fromJson(msgContent, MessageContent::class.java)
                    } catch (e: Exception) {
                        IMLogUtils.d("gdwang", "message parse exception :${e.stackTraceToString()}")
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Shape of the payloads object inside MessageContent that the factories fill before
         * serialising; the numeric fields default to 0.
         */
        data class Payloads(
            var type: Int = 0,
            var content: String? = null,
            var media_type: String? = null,
            var media_pos: String? = null,
            var remote_media_url: String? = null,
            var scale_remote_media_url: String? = null,
            var title: String? = null,
            var sub_title: String? = null,
            var action: String? = null,
            var guide_title: String? = null,
            var guide_action: String? = null,
            var width: Int = 0,
            var height: Int = 0,
        )

        /**
         * createSendMessage writes draftStatus 1, the same value as MESSAGE_STATE_SENDING, and
         * getMessageDraftStatus falls back to 0, the same value as MESSAGE_STATE_NORMAL.
         */
        const val MESSAGE_STATE_NORMAL = 0
        const val MESSAGE_STATE_SENDING = 1
        const val MESSAGE_STATE_SENDED = 2
        const val MESSAGE_STATE_UNSENDED = 3
        const val MESSAGE_STATE_DRAFT = 4

        const val MSG_TYPE_NOTI_A = 0
        const val MSG_TYPE_NOTI_B = 1

        // 构造用于发送的草稿消息
        fun createDraftMessageWithCustom(
            conversationId: String,
            str: String,
            draftStatus: Int,
            type : Int,
            timemillis: Long
        ): MessageEntity {
            // The caller supplies the draft status, payload type and timestamp. No messageId or
            // sender is set. The payload goes to JSON here and is parsed back by the constructor
            // into messageContent.
            val messageWithDetails = MessageWithDetails().apply {
                val msg = IMMessageEntity("").apply {
                    this.conversationId = conversationId
                    targetType = "channel"
                    messageType = "MESG"
                    createTime = timemillis
                    val customMessage = MessageContent().apply {
                        this.payloads = Payloads().apply {
                            this.content = str
                            this.type = type
                        }
                    }
                    this.draftStatus = draftStatus
                    message = GsonUtils.getInstance().toJson(customMessage)
                }
                currentMessage = msg
            }
            return MessageEntity(messageWithDetails)
        }

        // 构造用于发送的假消息
        fun createMessageWithCustom(
            str: String,
            toastType: Int,
            localMsgType: Int
        ): MessageEntity {
            // Sets no conversationId, so payload type stays 0.
            val messageWithDetails = MessageWithDetails().apply {
                val msg = IMMessageEntity("").apply {
                    targetType = "channel"
                    messageType = "MESG"
                    createTime = System.currentTimeMillis()
                    val customMessage = MessageContent().apply {
                        this.payloads = Payloads().apply {
                            this.content = str
                        }
                    }
                    this.message = GsonUtils.getInstance().toJson(customMessage)
                }
                currentMessage = msg
            }
            // The constructor does not take these two fields, so they are set on the built
            // instance instead.
            return MessageEntity(messageWithDetails).apply {
                this.messageTyep = localMsgType
                this.toastType = toastType
            }
        }

        // 使用DAO层的IMMessageEntity构造
        fun createMessageWithRawMessage(
            context: Context,
            imMessageEntity: IMMessageEntity
        ): MessageEntity {
            // The passed entity is attached as it is, not rebuilt. Peer info is added only when
            // senderUserId is non-null and the query returns rows; if it returns several, the
            // first one is used.
            val messageWithDetails = MessageWithDetails().apply {
                currentMessage = imMessageEntity
            }
            // 查看用户信息
            imMessageEntity.senderUserId?.let {
                val userInfoDaos = DataBaseHelper.getInstance(context)
                    .iMUserInfoEntityDao
                    .queryUserInfoByUserId(it)
                if (userInfoDaos != null && userInfoDaos.isNotEmpty()) {
                    val userInfoDao = userInfoDaos[0]
                    messageWithDetails.peerUserInfo = userInfoDao
                }
            }
            return MessageEntity(messageWithDetails)
        }

        // 使用消息的具体内容
        fun createMessageWithRawMessageContent(
            messageContent: String
        ): MessageEntity {
            // The string becomes the message field unchanged, so invalid JSON leaves
            // messageContent null.
            val messageWithDetails = MessageWithDetails().apply {
                val msg = IMMessageEntity("").apply {
                    targetType = "channel"
                    messageType = "MESG"
                    createTime = System.currentTimeMillis()
                    message = messageContent
                }
                currentMessage = msg
            }
            return MessageEntity(messageWithDetails)
        }

        // 用于发送的未确认消息
        fun createSendMessage(
            context: Context,
            conversationId: String,
            sendMessage: String,
            userId: String
        ): MessageEntity {
            val messageWithDetails = MessageWithDetails().apply {
                val msg = IMMessageEntity("").apply {
                    this.conversationId = conversationId
                    targetType = "channel"
                    messageType = "MESG"
                    // The same timestamp feeds both the id and createTime; for example, 1234 gives
                    // messageId "FAILED_1234" and createTime 1234. Two calls within the same
                    // millisecond produce the same id.
                    val currentTimeMillis = System.currentTimeMillis()
                    messageId = "FAILED_$currentTimeMillis"
                    createTime = currentTimeMillis
                    senderUserId = userId
                    draftStatus = 1
                    val customMessage = MessageContent().apply {
                        this.payloads = Payloads().apply {
                            this.content = sendMessage
                            this.type = 1
                        }
                    }
                    message = GsonUtils.getInstance().toJson(customMessage)
                }
                currentMessage = msg
            }
            // 查看用户信息
            val userInfoDaos = DataBaseHelper.getInstance(context)
                .iMUserInfoEntityDao
                .queryUserInfoByUserId(userId)
            if (userInfoDaos != null && userInfoDaos.isNotEmpty()) {
                val userInfoDao = userInfoDaos[0]
                messageWithDetails.peerUserInfo = userInfoDao
            }
            return MessageEntity(messageWithDetails)
        }


        /**
         * Returns 0 when the body or its currentMessage is null.
         */
        fun getMessageDraftStatus(messageBody: MessageWithDetails?): Int {
            return messageBody?.currentMessage?.draftStatus ?: 0
        }

        fun getMessageId(messageBody: MessageWithDetails?): String? {
            return messageBody?.currentMessage?.messageId
        }

        /**
         * Returns 0 when the body or its currentMessage is null.
         */
        fun getMessageTimeStamp(messageBody: MessageWithDetails?): Long {
            return messageBody?.currentMessage?.createTime ?: 0
        }

        /**
         * Returns false when there is no peer info. Kotlin's equals on a nullable String also
         * gives false for a null role, and the comparison is case-sensitive.
         */
        fun isOfficial(messageBody: MessageWithDetails?): Boolean {
            val userInfo = getRawPeerInfo(messageBody) ?: return false
            return userInfo.role.equals("system")
        }

        /**
         * Does nothing when the body or its currentMessage is null; updateMessageDraftStatus
         * behaves the same way.
         */
        fun modifyMessageTimeStamp(messageBody: MessageWithDetails?, timemillis: Long) {
            messageBody?.currentMessage?.createTime = timemillis
        }

        fun updateMessageDraftStatus(messageBody: MessageWithDetails?, draftStatus: Int) {
            messageBody?.currentMessage?.draftStatus = draftStatus
        }

        fun getRawMessageBody(messageBody: MessageWithDetails?): IMMessageEntity? {
            return messageBody?.currentMessage
        }

        fun getRawPeerInfo(messageBody: MessageWithDetails?): IMUserInfoEntity? {
            return messageBody?.peerUserInfo
        }

        fun isNotNullOfAttachment(message: MessageWithDetails): Boolean {
            return message.attachment != null
        }

        fun isNotNullOfMessageBody(message: MessageWithDetails): Boolean {
            return message.currentMessage != null
        }

        fun isNotNullOfUserInfo(message: MessageWithDetails): Boolean {
            return message.peerUserInfo != null
        }
    }
}
