/*
 * Takes one pushed IM message, passed as JSON in the worker's input data, and applies it to the
 * local database before notifying listeners. doWork parses the message and branches on its target
 * type. For CHANNEL messages it makes sure the conversation exists, reading it from the database
 * or fetching and storing it through fetchConversationIfNotExist. It then stores persistent
 * messages, moves the conversation's sequence fields, applies EVENT subtypes and emits event code
 * 1000. For USER messages it compares the user sequence id with the one kept in shared
 * preferences, starts a gap sync when they differ, and emits code 1001.
 */
package com.melmetor.imcenter.jobs

import android.content.Context
import android.text.TextUtils

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import app.util.com5
import app.util.e0_2

import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity
import com.melmetor.imcenter.event.ChannelUserChangedEvent
import com.melmetor.imcenter.event.MessageUpdatedEvent
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.manager.SyncUserMessageManager
import com.melmetor.imcenter.model.ConversationBody
import com.melmetor.imcenter.model.MessageBody
import com.melmetor.imcenter.model.MessageEntity
import com.melmetor.imcenter.request.QXIMApi
import com.melmetor.imcenter.signal.MessageDeletedEvent
import com.melmetor.imcenter.utils.ConversationPersistUtils
import com.melmetor.imcenter.utils.GsonUtils
import com.melmetor.imcenter.utils.IMLogUtils
import com.melmetor.imcenter.utils.IceBus
import com.melmetor.imcenter.utils.RawEntityToPersistentModelUtils
import com.melmetor.imcenter.utils.SharePreferencesUtils
import com.melmetor.imcenter.utils.UserMessageUtils

/**
 * Input strings RAW_MESSAGE, AUTH_COOKIE and USER_ID are all required; doWork returns failure
 * before any parsing if one is missing.
 */
class IncomingMessageSyncWork(var appContext : Context,var workerParams: WorkerParameters):CoroutineWorker(appContext, workerParams) {
    /**
     * 先查询本地数据库是否有这个conversation，如果没有则通过网络获取并持久化
     * @param   conversationId      channelId
     * @return  本地conversation对象or网络conversation对象，获取失败为null
     */
    private suspend fun fetchConversationIfNotExist(authcookie : String,conversationId: String):IMConverstionEntity?{
        // The database is checked first so the network is only called for conversations not yet
        // stored; when several rows match, only the first is used.
        var conversationList = DataBaseHelper.getInstance(appContext).iMConverstionEntityDao.queryConversationById(conversationId)
        var returnConversation : IMConverstionEntity? = null

        if(conversationList!=null && conversationList.size>0){
            returnConversation = conversationList[0];
            IMLogUtils.d("gdwang","fetch conversation from db by id succeed")
        }else{
            IMLogUtils.d("gdwang","fetch conversation from network by id start")
            // The !! throws if the SDK has no request manager, so the error leaves this method
            // instead of producing a null result.
            var apiRequestManager = GWSDK.getInstance().apiRequestManager!!
            val api = apiRequestManager.getApi(QXIMApi::class.java)
            // The conversation id and the caller's auth cookie are passed to the channel list
            // request; only the first body of a successful response with non-null data is used.
            var response = api.getUserChannelList(authcookie,conversationId,true);
            if(response!=null && response.isSuccessful){
                if(response.data!=null){
                    // The cast is unchecked, so the element type is only verified when a body is
                    // actually read.
                    var data = response.data as List<ConversationBody>
                    if(data.size>0){
                        var conversationBody = data.getOrNull(0)
                        conversationBody?.let {body->
                            returnConversation = RawEntityToPersistentModelUtils.rawConversationToPersistentConversationModel(body)
                            var imUserInfoEntity = RawEntityToPersistentModelUtils.rawConversationToPersistentUserInfoModel(body)
                            // Inside this block `it` is the converted conversation. The last
                            // readable message and the gift alert message are saved before the
                            // conversation row, so the ids the conversation refers to already have
                            // message rows.
                            returnConversation?.let {
                                var lastReadableMessage=  body.lastReadableMessage

                                //1.持久化lastReadableMessage
                                lastReadableMessage?.let {message ->
                                    ConversationPersistUtils.saveMessageToDb(appContext,message)
                                }
                                //2.持久化礼物unreadmessage，并把礼物的messageid更新到conversation
                                var unreadmessages = body.unreadAlertMessages;
                                // Only the entry keyed "gift" is used; alert messages under any
                                // other key are neither stored nor linked to the conversation.
                                var uesReadGiftMessageId: String? =null;
                                if(unreadmessages!=null){
                                    unreadmessages!!.forEach { entry ->
                                        if(entry.key.equals("gift")){
                                            var giftMessage = entry.value;
                                            uesReadGiftMessageId = giftMessage.messageId
                                            giftMessage?.let {
                                                ConversationPersistUtils.saveMessageToDb(appContext,it)
                                            }
                                        }
                                    }
                                }
                                // A converted conversation with an empty id is still returned, but
                                // it is not inserted. The gift id only overwrites the field when a
                                // gift alert was present.
                                if(!TextUtils.isEmpty(it.conversationId)){
                                    if(uesReadGiftMessageId!=null){
                                        it.unReadGiftMessageId = uesReadGiftMessageId
                                    }
                                    DataBaseHelper.getInstance(appContext).iMConverstionEntityDao.insertConverstion(it)
                                }
                                // The user info built from the same body is stored independently
                                // of whether the conversation row was inserted.
                                imUserInfoEntity?.let {
                                    DataBaseHelper.getInstance(appContext).iMUserInfoEntityDao.insertUserInfo(it)
                                }
                                IMLogUtils.d("gdwang","fetch conversation from network by id succeed")
                                // This returns from the whole function out of the inline let
                                // blocks, so the log and return below are skipped on success.
                                return it
                            }
                        }
                        // This is reached only when the first body is null or converts to a null
                        // conversation.
                        IMLogUtils.d("gdwang","fetch conversation from network by id end in exception")
                    }
                }
            }
        }
        // The result is null for a failed or null response, null data or an empty list; otherwise
        // it is the database row found above.
        return returnConversation;
    }

    override suspend fun doWork(): Result {
        // Each elvis exits with failure as soon as one input string is missing.
        var rawMessageString = inputData.getString("RAW_MESSAGE")?:return Result.failure()
        var authcookie = inputData.getString("AUTH_COOKIE")?:return Result.failure()
        var currentUserId =inputData.getString("USER_ID")?:return Result.failure();
        // doWork returns this variable, not the values returned from the block. It starts as
        // success, and only the empty-targetId branch sets it to failure.
        var workResult: Result = Result.success()
        com5.f( e0_2.b()) {
            // If the Gson helper or the parsed result is null, the whole block is skipped and the
            // work still reports success.
            var rawMessageEntity = GsonUtils.getInstance()?.fromJson(rawMessageString, MessageBody::class.java)
            rawMessageEntity?.let { rawMessageModel ->
                var isCurrentUserSendMessage =(rawMessageModel.senderUserId.equals(currentUserId));
                var conversationChanged = false;
                //1.如果targetType是CHANNEL
                var pmessage = RawEntityToPersistentModelUtils.rawMessageToPersistentMessageModel(rawMessageModel)
                // The comparison ignores case, so "channel" also takes this branch.
                if(rawMessageModel.targetType.equals("CHANNEL", ignoreCase = true)){
                    //2.1 查询conversation是否存在
                    var conversationObj = fetchConversationIfNotExist(authcookie,rawMessageModel.targetId)
                    // When no conversation can be found, the channel branch is skipped. The USER
                    // check below does not match a CHANNEL target, so nothing is emitted.
                    if(conversationObj!=null){
                        //3.1如果是聊天/礼物/提示消息需要持久化，并更新到conversation，如果是非持久化消息则不处理
                        if(TextUtils.isEmpty(rawMessageModel.targetId)){
                            return@f Result.failure().also { workResult = it }
                        }
                        //3.2如果消息有seqId，是持久化的消息
                        if(rawMessageModel.persistent ){
                            if(!TextUtils.isEmpty(rawMessageModel.seqId)){
                                //3 持久化消息
                                IMLogUtils.d("gdwang","save incoming messages when received messages");
                                if(pmessage !=null){
                                    // A message row needs messageId, conversationId and
                                    // senderUserId. The attachment row below needs only the first
                                    // two.
                                    if(!TextUtils.isEmpty(pmessage.messageId) && !TextUtils.isEmpty(pmessage.conversationId) && !TextUtils.isEmpty(pmessage.senderUserId)){
                                        DataBaseHelper.getInstance(appContext).iMMessageEntityDao.insertMessage(pmessage)
                                    }
                                }
                                var pAttachmentMessage = RawEntityToPersistentModelUtils.rawMessageToPersistentAttachmentModel(rawMessageModel)
                                pAttachmentMessage?.let {
                                    if(!TextUtils.isEmpty(it.messageId) && !TextUtils.isEmpty(it.conversationId)){
                                        DataBaseHelper.getInstance(appContext).iMAttachmentEntityDao.insertAttachment(it)
                                    }
                                }
                                //未读消息
                                IMLogUtils.d("gdwang","save incoming messages success ");
                                // The conversation's seqId always takes the incoming value; it is
                                // not compared with the stored one.
                                conversationObj.seqId = rawMessageModel.seqId
                                // Only readable messages move the last readable id and the sort
                                // timestamp, which is stored as the text form of createdAt.
                                if(rawMessageModel.readable){
                                    conversationObj.lastReadableMessageId = rawMessageModel.messageId
                                    conversationObj.sortTimeStamp = rawMessageModel.createdAt.toString()
                                }
                                if(rawMessageModel.countable){
                                    conversationObj.cntSeqId = rawMessageModel.cntSeqId
                                }
                                // Example with cntSeqId 42: if the current user sent it,
                                // viewCntSeqId becomes 42. If a peer sent it in a one-to-one
                                // conversation, peerViewCntSeqId becomes 42. A message from
                                // another user in a group conversation changes neither field.
                                if(isCurrentUserSendMessage){
                                    conversationObj.viewCntSeqId =rawMessageModel.cntSeqId
                                }else if(conversationObj.isOneToOne) {
                                    conversationObj.peerViewCntSeqId =rawMessageModel.cntSeqId
                                }

                                var alertType = rawMessageModel.alertType;
                                // A gift alert makes this message the conversation's unread gift
                                // message, replacing any earlier id.
                                if(alertType !=null && alertType.equals("gift")){
                                    conversationObj.unReadGiftMessageId = rawMessageModel.messageId
                                }
                                conversationChanged = true
                            }
                        }

                        //如果消息是一个事件,除了消息删除在下面会处理，大部分信令需要刷新本地会话
                        if(rawMessageModel.messageType.equals("EVENT",ignoreCase = true)) {
                            // A null subType, or a subType other than the three handled here,
                            // leaves the message without event handling.
                            var sType= rawMessageModel.subType
                            sType?.let {
                                when(it){
                                    "ChannelUserChanged"->{
                                        var event = GsonUtils.getInstance()?.fromJson<ChannelUserChangedEvent>(rawMessageModel.message, ChannelUserChangedEvent::class.java);
                                        // The group changes only when the event concerns the
                                        // current user and carries a non-empty group.
                                        if(event?.changedInfo!= null
                                            && event.userId.equals(currentUserId)
                                            && !TextUtils.isEmpty(event.changedInfo?.group)){
                                            conversationObj.group = event.changedInfo?.group;
                                            conversationChanged = true
                                        }
                                    }
                                    "MessageUpdated"->{
                                        var event = GsonUtils.getInstance()?.fromJson<MessageUpdatedEvent>(rawMessageModel.message, MessageUpdatedEvent::class.java);
                                        event?.let {
                                            // The !! throws if the update event carries no
                                            // messageId.
                                            var messageId = event.messageId!!
                                            //根据versionId查到local store对象，更新msg字段，msg version字段到db
                                            var immessageList = DataBaseHelper.getInstance(appContext).iMMessageEntityDao.queryAssignedMessageByVersion(messageId,event.version)
                                            if(immessageList != null && immessageList.size > 0){
                                                var conversationEntity1 = immessageList[0]
                                                if(conversationEntity1!=null){
                                                    conversationEntity1.message = event.message
                                                    conversationEntity1.version = event.version
                                                    DataBaseHelper.getInstance(appContext).iMMessageEntityDao.update(conversationEntity1)
                                                }
                                            }
                                        }
                                    }
                                    "MessageDeleted"->{
                                        var event = GsonUtils.getInstance()?.fromJson<MessageDeletedEvent>(rawMessageModel.message, MessageDeletedEvent::class.java);
                                        event?.let {
                                            it.messageIds?.let {
                                                // Messages are deleted by id only. The
                                                // conversation's last readable or gift ids are not
                                                // touched here.
                                                DataBaseHelper.getInstance(appContext).iMMessageEntityDao.deleteByMessageIds(it)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // All conversation changes from the steps above are written in a single
                        // update, and only when at least one step set the flag.
                        if(conversationChanged){
                            DataBaseHelper.getInstance(appContext).iMConverstionEntityDao.update(conversationObj)
                            IMLogUtils.d("gdwang","update field - lastmessage  of incoming messages' conversation ");
                        }
                        //通知前台更新
                        var messageEntity = pmessage?.messageId?.let { messageId ->
                            var persistentMessage = DataBaseHelper.getInstance(appContext).iMMessageEntityDao.getMessagesWithDetailsByMessageId(messageId)
                            if(persistentMessage!=null && persistentMessage.size>0)MessageEntity(persistentMessage[0]) else null
                        }
                        // Event code 1000 carries channel messages; USER messages use 1001 below.
                        IceBus.getInstance()?.emitEvent(IceBus.AppEvent(1000,messageEntity));
                        // Ending the block here keeps the USER branch from running for a channel
                        // message whose conversation was found.
                        return@f Result.success()
                    }

                }

                //2.如果targetType是USER,用户消息queuekey处理方式
                if(rawMessageModel.targetType.equals("USER",ignoreCase = true)){
                    // This key holds the highest user sequence id seen so far; it is read once and
                    // compared twice below.
                    var localUserSeqId=SharePreferencesUtils.getInstance(appContext).getLongValue("KEY_IM_USER_MESSAGE_LIST_LATEST_SEQID")
                    //最新推送与本地之间缺失的数据需要同步
                    if(rawMessageModel.persistent &&rawMessageModel.userSeqId!=0L && localUserSeqId!=rawMessageModel.userSeqId-1){
                        SyncUserMessageManager.getInstance(appContext).startSync(localUserSeqId,rawMessageModel.userSeqId-1)
                    }
                    // The stored id only moves forward: incoming 9 over local 5 stores 9, while a
                    // value not above the local one leaves it unchanged.
                    if(rawMessageModel.userSeqId>0   && rawMessageModel.userSeqId > localUserSeqId){
                        IMLogUtils.d("gdwang","[receive message]reset local seqid to new value ="+rawMessageModel.userSeqId)
                        //insert new sequeid to local
                        SharePreferencesUtils.getInstance(appContext).putLongValue("KEY_IM_USER_MESSAGE_LIST_LATEST_SEQID",rawMessageModel.userSeqId)
                    }
                    // The user message is handled by UserMessageUtils whether or not a sync was
                    // started.
                    var userSignalEntity = UserMessageUtils.processUserMessage(appContext,rawMessageModel)
                    // 4.通知前台更新
                    IceBus.getInstance()?.emitEvent(IceBus.AppEvent(1001,MessageEntity(signalBody = userSignalEntity)));
                }
            }
        }
        // Missing-input failures returned earlier; every other path ends here.
        return workResult
    }
}
