/*
 * A WorkManager coroutine worker fetches one page of a channel's messages around a sequence id and
 * stores the result locally. doWork reads its parameters from the input data and caps the limit
 * for the chosen direction. It then builds a flow that sends the request on the context returned
 * by e0_2.b(), retries it and collects it, passing the items to saveDataToDb. saveDataToDb writes
 * message and attachment rows and applies "MessageUpdated" events to messages already stored. When
 * IS_INIT_FLAG is false, IceBus event 1005 is emitted after either success or failure.
 */
package com.melmetor.imcenter.jobs

import app.util.e0_2
import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.melmetor.imcenter.event.MessageUpdatedEvent
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.model.MessageBody
import com.melmetor.imcenter.request.QXIMApi
import com.melmetor.imcenter.request.entity.MessageListEntity
import com.melmetor.imcenter.request.entity.RawResponse
import com.melmetor.imcenter.utils.GsonUtils
import com.melmetor.imcenter.utils.IMLogUtils
import com.melmetor.imcenter.utils.IceBus
import com.melmetor.imcenter.utils.RawEntityToPersistentModelUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen

class MessageSyncWork(var appContext: Context, var workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val cookie = inputData.getString("AUTH_COOKIE")
        val channelId = inputData.getString("CHANNEL_ID")
        val seqId = inputData.getString("SEQ_ID")
        var preLimit = inputData.getInt("PREV_LIMIT", 0)
        var nextLimit = inputData.getInt("NEXT_LIMIT", 0)
        val fillDirection = inputData.getBoolean("FILL_UP_DIRECTION", true)
        val initFlag = inputData.getBoolean("IS_INIT_FLAG", true)

        // Only the limit for the active direction is capped at 50. For example, with fillDirection
        // true, PREV_LIMIT 120 becomes 50, while NEXT_LIMIT 120 is sent unchanged.
        if (fillDirection) {
            preLimit = preLimit.coerceAtMost(50)
        } else {
            nextLimit = nextLimit.coerceAtMost(50)
        }
        IMLogUtils.d(
            "im_dev",
            "fetch conversations' message list by limit,preLimit:$preLimit,nextLimit:$nextLimit,fillDirection:$fillDirection"
        )
        flow<RawResponse<MessageListEntity>?> {
            // A missing cookie or channel id emits null instead of throwing. Nothing is retried,
            // and collect still runs, so the save is skipped but event 1005 is still sent when
            // initFlag is false.
            if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(channelId)) {
                emit(null)
                return@flow
            }

            val api =
                GWSDK.getInstance().apiRequestManager!!.getApi(QXIMApi::class.java)
            val response = api.getMessageList(
                cookie!!, channelId!!, seqId, preLimit.toString(), nextLimit.toString()
            )
            // Turning a bad response into a RuntimeException is what makes retryWhen act on it,
            // since only RuntimeException causes are retried.
            if (response == null || !response.isSuccessful || response.data == null) {
                throw RuntimeException("request failed")
            }
            emit(response)
        }.flowOn(e0_2.b()).retryWhen { cause: Throwable, attempt: Long ->
            // retry failed requests up to three times
            cause is java.lang.RuntimeException && attempt < 3
        }.catch {
            // Failures reach this point after attempts 0, 1 and 2 have been retried, or at once
            // for any cause that is not a RuntimeException. The error is only logged, so doWork
            // still returns success.
            IMLogUtils.d(
                "im_dev",
                "fetch conversations' message  list failed,reason:" + it.stackTraceToString()
            )
            if (!initFlag) {
                IceBus.instance.emitEvent(IceBus.AppEvent(1005, null))
            }
        }.collect {
            it?.run {
                // data was checked as non-null before emit. A null items list skips the save but
                // not the event below.
                it.data!!.items?.run {
                    saveDataToDb(this)
                    IMLogUtils.d("im_dev", "fetch conversations' message  list succeed")
                }

            }
            if (!initFlag) {
                IceBus.instance.emitEvent(IceBus.AppEvent(1005, null))
            }
        }
        // Success is returned even when the request failed, so WorkManager does not reschedule
        // this work.
        return Result.success()
    }

    /**
     * Messages that are not persistent or have no seqId are skipped entirely. Otherwise a message
     * row is inserted only when its message, conversation and sender ids are all present.
     */
    fun saveDataToDb(messages: List<MessageBody>?) {
        messages?.let {
            for (messageBody in it) {
                if (!messageBody.persistent || TextUtils.isEmpty(messageBody.seqId)) {
                    continue
                }
                val persistentMessageEntity =
                    RawEntityToPersistentModelUtils.rawMessageToPersistentMessageModel(
                        messageBody
                    )
                if (persistentMessageEntity != null && !TextUtils.isEmpty(persistentMessageEntity.messageId) && !TextUtils.isEmpty(
                        persistentMessageEntity.conversationId
                    ) && !TextUtils.isEmpty(
                        persistentMessageEntity.senderUserId
                    )
                ) {
                    DataBaseHelper.getInstance(appContext).iMMessageEntityDao
                        .insertMessage(persistentMessageEntity)
                }
                //保存消息附件
                val persistentAttachmentEntity =
                    RawEntityToPersistentModelUtils.rawMessageToPersistentAttachmentModel(
                        messageBody
                    )
                // The attachment is inserted independently of whether the message row above was
                // inserted.
                if (persistentAttachmentEntity != null && !TextUtils.isEmpty(
                        persistentAttachmentEntity.messageId
                    ) && !TextUtils.isEmpty(
                        persistentAttachmentEntity.conversationId
                    )
                ) {
                    DataBaseHelper.getInstance(appContext).iMAttachmentEntityDao
                        .insertAttachment(persistentAttachmentEntity)
                }
                // Both comparisons are exact and case-sensitive.
                if (messageBody.messageType.equals(
                        "EVENT",
                        ignoreCase = false
                    ) && messageBody.subType.equals(
                        "MessageUpdated",
                        ignoreCase = false
                    )
                ) {
                    // An event body that parses to null skips to the next message.
                    val messageUpdatedEvent = GsonUtils.getInstance().fromJson(
                        messageBody.message
                        ,
                        MessageUpdatedEvent::class.java
                    ) ?: continue
                    val db = DataBaseHelper.getInstance(appContext).iMMessageEntityDao
                    // Candidates are looked up by the event's message id and version. Only the
                    // first match gets the new message text and version.
                    val list = db.queryAssignedMessageByVersion(
                        messageUpdatedEvent.messageId!!,
                        messageUpdatedEvent.version
                    )
                    if (list.size > 0) {
                        val assignedPersistentMessageModel = list[0] ?: continue
                        assignedPersistentMessageModel.message = messageUpdatedEvent.message
                        assignedPersistentMessageModel.version = messageUpdatedEvent.version
                        DataBaseHelper.getInstance(appContext).iMMessageEntityDao
                            .update(assignedPersistentMessageModel)
                    }

                }
            }
        }

    }
}
