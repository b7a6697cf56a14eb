/*
 * Maps the IM network models (ConversationBody, MessageBody, PeerInfo and a message's file) onto
 * the database entity classes, with one stateless companion function per target entity. Each
 * function builds its entity from a required id forced with !!, so a null id throws
 * NullPointerException, and then copies fields inside apply. Optional nested parts fall back to
 * fixed values such as false, an empty string or 0. A message and its attachment share the file
 * uuid: the message stores it as attachmentId, and the attachment entity is keyed by it together
 * with the message id and target id.
 */
package com.melmetor.imcenter.utils

import android.text.TextUtils
import com.iqiyi.ishow.qxpersistent.entity.im.IMAttachmentEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity
import com.melmetor.imcenter.model.ConversationBody
import com.melmetor.imcenter.model.MessageBody
import com.melmetor.imcenter.model.PeerInfo

/**
 * 将 IM 接口返回的原始模型转换为数据库实体
 */

class RawEntityToPersistentModelUtils {

    companion object {

        /**
         * Builds the conversation row keyed by channelId. peerUserId and lastReadableMessageId
         * come from nested objects and stay null when those objects are absent.
         */
        fun rawConversationToPersistentConversationModel(rawConversation: ConversationBody):IMConverstionEntity{
            return IMConverstionEntity(rawConversation.channelId!!).apply {
                peerUserId = rawConversation.peerInfo?.userId
                lastReadableMessageId = rawConversation.lastReadableMessage?.messageId
                viewCntSeqId = rawConversation.viewCntSeqId
                peerViewCntSeqId = rawConversation.peerViewCntSeqId
                viewSeqId = rawConversation.viewSeqId
                minSeqId = rawConversation.minSeqId
                cntSeqId = rawConversation.cntSeqId
                seqId = rawConversation.seqId
                userCount = rawConversation.userCount
                pinned = rawConversation.pinned
                role = rawConversation.role
                group = rawConversation.group
                isOneToOne = rawConversation.is1To1
                messageFlag = rawConversation.msgFlag
                // When channelUserMetadata is missing, the three flags become false and guardLevel
                // becomes an empty string.
                canUninterest = rawConversation.channelUserMetadata?.isCanUninterest ?: false
                canRecommend = rawConversation.channelUserMetadata?.isCanRecommend ?: false
                inBlacklist = rawConversation.channelUserMetadata?.isInBlacklist ?: false
                guardLevel = rawConversation.channelUserMetadata?.guardLevel ?: ""
                sortTimeStamp = rawConversation.sortTs
                joinedAtTimeStamp = rawConversation.joinedAt
            }
        }

        /**
         * Takes a message embedded in a conversation payload and maps exactly the same fields as
         * rawMessageToPersistentMessageModel.
         */
        fun rawConversationToPersistentMessageModel(rawMessageInConversation: MessageBody):IMMessageEntity{
            return IMMessageEntity(rawMessageInConversation.messageId!!).apply {
                persistent = rawMessageInConversation.persistent
                countable = rawMessageInConversation.countable
                readable = rawMessageInConversation.readable
                subType = rawMessageInConversation.subType
                status = rawMessageInConversation.status
                senderUserId = rawMessageInConversation.senderUserId
                message = rawMessageInConversation.message
                targetType = rawMessageInConversation.targetType
                conversationId = rawMessageInConversation.targetId
                seqId = rawMessageInConversation.seqId
                cntSeqId = rawMessageInConversation.cntSeqId
                requestId = rawMessageInConversation.requestId
                messageType = rawMessageInConversation.messageType
                createTime = rawMessageInConversation.createdAt
                // This is null when the message has no file. Otherwise it is the same uuid that
                // keys the IMAttachmentEntity.
                attachmentId = rawMessageInConversation.file?.uuid
            }
        }

        /**
         * Returns null when the conversation has no peerInfo, but still throws when peerInfo is
         * present and its userId is null.
         */
        fun rawConversationToPersistentUserInfoModel(rawConversation: ConversationBody):IMUserInfoEntity?{
            val peerInfo = rawConversation.peerInfo ?: return null
            return IMUserInfoEntity(peerInfo.userId!!).apply {
                userName = peerInfo.nickname
                userIcon = peerInfo.profileUrl
                gender = peerInfo.gender
                role = peerInfo.metadata?.role ?: ""
                // Tags are joined with ';' only between items, so ["a","b"] becomes "a;b". When
                // the list is missing, tagBgImgs is not assigned at all.
                peerInfo.metadata?.tagBgImgs?.let { tagBgImgs = java.lang.String.join(";",it) }
                // Inverts hidden, so a missing metadata or hidden flag shows the user, and hidden
                // = true hides them.
                showInConversationList = !(peerInfo.metadata?.hidden ?: false)
                charmIcon = peerInfo.metadata?.charmIcon ?: ""
                framIcon = peerInfo.metadata?.frameIcon ?: ""
                onMic = peerInfo.metadata?.onMic ?: false
                onLive = peerInfo.metadata?.onLive ?: false
                roomId = peerInfo.metadata?.roomId ?: ""
                online = peerInfo.onlineStatus?.online ?: false
                lastOnlineAt = peerInfo.onlineStatus?.lastOnlineAt ?: 0
                lastActiveAt = peerInfo.onlineStatus?.lastActiveAt ?: 0
                // This is stamped with the device clock at conversion time, not with any server
                // time.
                lastModified = System.currentTimeMillis()
            }
        }

        /**
         * Applies the same field mapping to a bare PeerInfo. Unlike the conversation variant, it
         * never returns null.
         */
        fun rawPeerInfoToPersistentUserInfoModel(peerInfo: PeerInfo):IMUserInfoEntity{
            return IMUserInfoEntity(peerInfo.userId!!).apply {
                userName = peerInfo.nickname
                userIcon = peerInfo.profileUrl
                gender = peerInfo.gender
                role = peerInfo.metadata?.role ?: ""
                peerInfo.metadata?.tagBgImgs?.let { tagBgImgs = java.lang.String.join(";",it) }
                showInConversationList = !(peerInfo.metadata?.hidden ?: false)
                charmIcon = peerInfo.metadata?.charmIcon ?: ""
                framIcon = peerInfo.metadata?.frameIcon ?: ""
                onMic = peerInfo.metadata?.onMic ?: false
                onLive = peerInfo.metadata?.onLive ?: false
                roomId = peerInfo.metadata?.roomId ?: ""
                online = peerInfo.onlineStatus?.online ?: false
                lastOnlineAt = peerInfo.onlineStatus?.lastOnlineAt ?: 0
                lastActiveAt = peerInfo.onlineStatus?.lastActiveAt ?: 0
                lastModified = System.currentTimeMillis()
            }
        }

        fun rawMessageToPersistentMessageModel(rawMessage: MessageBody):IMMessageEntity{
            return IMMessageEntity(rawMessage.messageId!!).apply {
                persistent = rawMessage.persistent
                countable = rawMessage.countable
                readable = rawMessage.readable
                subType = rawMessage.subType
                status = rawMessage.status
                senderUserId = rawMessage.senderUserId
                message = rawMessage.message
                targetType = rawMessage.targetType
                conversationId = rawMessage.targetId
                seqId = rawMessage.seqId
                cntSeqId = rawMessage.cntSeqId
                requestId = rawMessage.requestId
                messageType = rawMessage.messageType
                createTime = rawMessage.createdAt
                attachmentId = rawMessage.file?.uuid
            }
        }

        fun rawMessageToPersistentAttachmentModel(rawMessage: MessageBody):IMAttachmentEntity?{
            val file = rawMessage.file
            // TextUtils.isEmpty treats both a null and an empty url as absent. Such a file yields
            // no attachment row, even though the message entity still records its uuid as
            // attachmentId.
            if (file == null || TextUtils.isEmpty(file.url)){
                return null
            }

            // All three keys are forced, so a file with a url but a null uuid, or a message
            // without messageId or targetId, throws here.
            return IMAttachmentEntity(file.uuid!!,rawMessage.messageId!!,rawMessage.targetId!!).apply {
                url = file.url
                displayName = file.name
                fileSize = file.size
                duration = file.duration
                type = file.type
                mime = file.mime
                file.thumbnails?.let { it ->
                    var thumbnail = ""
                    // Appends ';' after every url, so ["a","b"] gives "a;b;", unlike the join used
                    // for tagBgImgs. An empty list gives "".
                    for (url in it){
                        thumbnail += (url.url + ";")
                    }
                    thumbnails = thumbnail
                }
            }
        }
    }
}
