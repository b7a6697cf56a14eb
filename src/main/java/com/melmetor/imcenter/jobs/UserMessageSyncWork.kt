/*
 * Runs as a WorkManager coroutine worker that fetches one batch of offline user messages from the
 * server. It then passes each message to a processor and the app event bus, and advances a
 * sequence id stored in shared preferences. If the input data gives no range, it starts from the
 * stored id and asks the server for its latest id; otherwise it uses the given start and end ids.
 * The network steps run in a flow on the IO dispatcher with retries, while the collector processes
 * the results and stores the new id. A run fetches at most 29 messages, so a larger gap is left
 * for later runs.
 */
package com.melmetor.imcenter.jobs

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.model.MessageBody
import com.melmetor.imcenter.model.MessageEntity
import com.melmetor.imcenter.request.QXIMApi
import com.melmetor.imcenter.utils.IMLogUtils
import com.melmetor.imcenter.utils.IceBus
import com.melmetor.imcenter.utils.SharePreferencesUtils
import com.melmetor.imcenter.utils.UserMessageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen

class UserMessageSyncWork(var appContext: Context, var workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * Returns failure only when the auth cookie is missing from the input data; every other path
     * returns success, including network errors that were logged.
     */
    override suspend fun doWork(): Result {
        //1.获取expored cookie等参数
        val token =
            inputData.getString("AUTH_COOKIE") ?: return Result.failure()
        // Both ids default to 0, and the branch below treats 0 for both as a request to resume
        // from the stored id.
        val beginUserSyncSeqId =
            inputData.getLong("START_USER_SEQID", 0)
        val endUserSyncSeqId =
            inputData.getLong("END_USER_SEQID", 0)
        flow<Pair<Long, List<MessageBody>?>> {
            var serverSeqid: Long = 0

            var localUserSeqId: Long =
                beginUserSyncSeqId

            // 29 is the cap on the batch size; it is replaced in both branches before use.
            var preLimitValue: Long = 29

            if (beginUserSyncSeqId == 0L && endUserSyncSeqId == 0L) {
                localUserSeqId =
                    SharePreferencesUtils.getInstance(appContext)
                        .getLongValue(
                            "KEY_IM_USER_MESSAGE_LIST_LATEST_SEQID",
                        )

                IMLogUtils.d(
                    "gdwang",
                    "start fetching offline user message  list by init ,cur local seqid=$localUserSeqId"
                )

                // An empty token skips the server lookup, which leaves serverSeqid at 0 and makes
                // the gap zero or negative.
                if (!TextUtils.isEmpty(token)) {
                    val seqResponse =
                        GWSDK.getInstance().apiRequestManager!!
                            .getApi(
                                QXIMApi::class.java
                            ).getUserMessageSeqId(token)
                    if (seqResponse != null && (seqResponse.isSuccessful) && (seqResponse.data != null)) {
                        serverSeqid = seqResponse.data!!.seqId
                        IMLogUtils.d(
                            "gdwang",
                            "fetch user message  list succeed,cur server seqid=" + serverSeqid
                        )
                    } else {
                        throw RuntimeException("request failed")
                    }
                }

                // Batch size is the gap capped at 29. For example, local 100 and server 150 give
                // 29, anchored at 129; local 100 and server 110 give 10, anchored at 110.
                preLimitValue = if ((serverSeqid - localUserSeqId) > 29) {
                    29
                } else {
                    serverSeqid - localUserSeqId
                }
                // Anchor at the end of the oldest pending batch so the stored seq id never skips messages.
                serverSeqid = localUserSeqId + preLimitValue
            } else {
                serverSeqid = endUserSyncSeqId
                // In manual mode the request is anchored at the end id. For example, begin 10 and
                // end 100 give a limit of 29 ending at 100.
                preLimitValue = if ((endUserSyncSeqId - beginUserSyncSeqId) > 29) {
                    29
                } else {
                    endUserSyncSeqId - beginUserSyncSeqId
                }

                IMLogUtils.d(
                    "gdwang",
                    "start fetching offline user message  list by manual ,cur local seqid=$localUserSeqId,serverSeqId=$serverSeqid"
                )
            }

            // When nothing is pending, the pair (local id, null) is emitted. The collector then
            // skips messages, and the stored id is not raised past its current value.
            if (preLimitValue <= 0) {
                emit(Pair(localUserSeqId, null))
                return@flow
            } else {

                val response =
                    GWSDK.getInstance().apiRequestManager!!
                        .getApi(
                            QXIMApi::class.java
                        ).getUserMessageList(
                            token,
                            serverSeqid,
                            preLimitValue.toString(),
                            "",
                        )
                // A successful response with null items emits nothing, so neither the messages nor
                // the stored id change.
                if (response != null && (response.isSuccessful) && (response.data != null)) {
                    IMLogUtils.d(
                        "gdwang",
                        "fetch user message  list succeed,preLimitValue=" + preLimitValue
                    )
                    response.data?.items?.let { emit(Pair(serverSeqid, it)) }
                } else {
                    throw RuntimeException("request failed")
                }
            }
        }.flowOn(Dispatchers.IO).retryWhen { cause, attempt ->
            if (cause is RuntimeException && attempt < 3) {
                return@retryWhen true//重试3次
            } else {
                return@retryWhen false
            }
        }.catch { t ->
            IMLogUtils.d(
                "gdwang",
                "fetch user message  list failed,reason:" + t.stackTraceToString()
            )
        }.collect { messageBodyList ->

            if (messageBodyList.second != null) {
                IMLogUtils.d("gdwang", "emit user message  list ,size:" + messageBodyList.second?.size)

                // Each message is marked offline and posted as event 1001, wrapped with a null
                // first field.
                for (actMessage in messageBodyList.second!!) {
                    IMLogUtils.d("gdwang", "emit user message seqid  =" + actMessage.userSeqId ?: "-")

                    val userMessageEntity =
                        UserMessageUtils.processUserMessage(appContext, actMessage)
                    userMessageEntity?.isOfflineMessage = true
                    IceBus.instance.emitEvent(
                        IceBus.AppEvent(
                            1001,
                            MessageEntity(
                                null,
                                userMessageEntity
                            )
                        )
                    )
                }
            }

            //3.更新seqid值
            val localSeqId =
                SharePreferencesUtils.getInstance(appContext).getLongValue(
                    "KEY_IM_USER_MESSAGE_LIST_LATEST_SEQID"
                )
            // The stored id only moves forward and never becomes 0 or negative, so an older or
            // empty batch cannot rewind it.
            if (messageBodyList.first > localSeqId && messageBodyList.first > 0) {
                SharePreferencesUtils.getInstance(appContext).putLongValue(
                    "KEY_IM_USER_MESSAGE_LIST_LATEST_SEQID",
                    messageBodyList.first
                )
                IMLogUtils.d(
                    "gdwang",
                    "[user message sync]reset local seqid to new value =" + messageBodyList.first
                )
            }
        }

        return Result.success()
    }
}
