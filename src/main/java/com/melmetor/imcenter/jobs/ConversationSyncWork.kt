/*
 * Pulls the user's conversation list from the server in two passes, "default" then "stranger", and
 * stores it locally as conversations, their last messages, unread gift messages and user info.
 * doWork reads its inputs and the last sync times from shared preferences, builds a flow that
 * pages through callGetConversationList, and then hands the combined list to saveDataToDb. Only
 * after that does it store the new sync times. The flow is retried when a RuntimeException is
 * thrown, and any remaining failure is only logged.
 */
package com.melmetor.imcenter.jobs

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.manager.SyncMessageManager
import com.melmetor.imcenter.model.ConversationBody
import com.melmetor.imcenter.request.QXIMApi
import com.melmetor.imcenter.request.entity.ConversationListEntity
import com.melmetor.imcenter.request.entity.RawResponse
import com.melmetor.imcenter.utils.ConversationPersistUtils
import com.melmetor.imcenter.utils.IMLogUtils
import com.melmetor.imcenter.utils.RawEntityToPersistentModelUtils
import com.melmetor.imcenter.utils.SharePreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen

/**
 * 与服务端同步会话列表
 */
public class ConversationSyncWork(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    /**
     * The context used for the database helper, shared preferences and SyncMessageManager in every
     * step below.
     */
    var appContext: Context = appContext

    /**
     * 调用服务端接口，获取会话列表
     */
    private suspend fun callGetConversationList(
        authCookie: String,
        updateAfter: String?,
        updateBefore: String?,
        page: String?,
        pageSize: String?,
        type: String?,
        includePeerOnlineStatus: Boolean
    ): RawResponse<ConversationListEntity>? {
        // The !! throws if the SDK has no request manager yet; that exception is raised inside the
        // flow, so retryWhen treats it like a failed request.
        val manager = GWSDK.getInstance().apiRequestManager!!
        val api = manager.getApi(QXIMApi::class.java)
        val response = api.getConversationList(
            authCookie, updateAfter, updateBefore, page,
            pageSize, type, includePeerOnlineStatus
        )
        return response
    }


    /**
     * A null list writes nothing. A conversation row, and the user info derived from it, is
     * written only when the converted entity exists and has a non-empty conversationId; its
     * messages are saved before that check regardless.
     */
    private fun saveDataToDb(rawChannels: List<ConversationBody>?) {
        rawChannels?.forEach { conversation ->
            //持久化messages
            conversation.lastReadableMessage?.let { msg ->
                ConversationPersistUtils.saveMessageToDb(appContext, msg)
                // The sync is started with the message's seqId and one less than it as an integer,
                // so a seqId of 42 passes 42 and 41.
                msg.seqId?.let { value ->
                    SyncMessageManager.getInstance(appContext)
                        .startSync(conversation.channelId, value, (value.toInt() - 1), 0)
                }
            }
            //持久化未读的礼物消息
            var unReadGiftMsgId: String? = null
            // Only the entry keyed "gift" is persisted; its messageId is kept so the conversation
            // row can point at the unread gift message.
            conversation.unreadAlertMessages?.forEach { entry ->
                if ("gift" == entry.key) {
                    unReadGiftMsgId = entry.value.messageId
                    ConversationPersistUtils.saveMessageToDb(
                        appContext,
                        entry.value,
                    )
                }
            }
            //持久化会话to 数据库
            val converstionEntity = RawEntityToPersistentModelUtils
                .rawConversationToPersistentConversationModel(conversation)
            if (converstionEntity != null && !TextUtils.isEmpty(
                    converstionEntity.conversationId
                )
            ) {
                if (unReadGiftMsgId != null) {
                    converstionEntity.unReadGiftMessageId = unReadGiftMsgId
                }
                DataBaseHelper
                    .getInstance(appContext).iMConverstionEntityDao
                    .insertConverstion(converstionEntity)
                //持久化用户信息to 数据库
                val userInfoEntity = RawEntityToPersistentModelUtils
                    .rawConversationToPersistentUserInfoModel(conversation)
                if (userInfoEntity != null && !TextUtils.isEmpty(userInfoEntity.userId)) {
                    DataBaseHelper.getInstance(appContext).iMUserInfoEntityDao
                        .insertUserInfo(userInfoEntity)
                }
            }
        }
    }

    override suspend fun doWork(): Result {
        // If a stored time is missing, "0" is used as the updateAfter value, which requests
        // conversations from the beginning on the first sync.
        val inputData = inputData
        //获取认证数据
        val authCookie: String? = inputData.getString("AUTH_COOKIE")
        //获取终止同步时间搓
        val updatedBefore: String? = inputData.getString("UPDATED_BEFORE")
        //获取每页数据
        val pageSize: String? = inputData.getString("PAGE_SIZE")
        //获取是否包含在线状态
        val includePeerOnlineStatus: Boolean = inputData.getBoolean("INCLUDE_PEER_ONLINE_STATUS", false)


        //获取上次同步时间
        val lastSyncedDefaultTime: String =
            SharePreferencesUtils.getInstance(appContext)
                .getStringValue("KEY_IM_CONVERSATION_DEFAULT_LAST_SYC_TIME") ?: "0"
        //获取上次同步时间
        val lastSyncedStrangerTime: String =
            SharePreferencesUtils.getInstance(appContext)
                .getStringValue("KEY_IM_CONVERSATION_STRANGER_LAST_SYC_TIME") ?: "0"

        IMLogUtils.d(
            "gdwang", "start fetching friends conversation list ,params: " +
                    "updateAfter= [stranger:$lastSyncedStrangerTime,default:$lastSyncedDefaultTime]," +
                    "updateBefore=$updatedBefore"
        )
        // These hold the server's nowTs from the last successful page of each pass; they are
        // written back to preferences only after the collected list has been saved.
        var syncedDefaultTime: String? = null
        var syncedStrangerTime: String? = null
        // Both passes share one result list created inside the builder, so a retry starts again
        // from page 1 of the friends pass with an empty list.
        flow<List<ConversationBody>?> {
            var isTryMore = true
            var page = 1
            val result = mutableListOf<ConversationBody>()
            // A missing or empty cookie emits null, which the filter below drops, so nothing is
            // saved and the worker still returns success.
            if (TextUtils.isEmpty(authCookie)) {
                emit(null)
                return@flow
            }
            //好友列表
            while (isTryMore) {
                val response = callGetConversationList(
                    authCookie!!,
                    lastSyncedDefaultTime,
                    updatedBefore,
                    page.toString(),
                    pageSize,
                    "default",
                    includePeerOnlineStatus
                )
                // A null, unsuccessful or empty response throws, which ends this attempt and lets
                // retryWhen restart the whole flow.
                if (response != null && response.isSuccessful && response.data != null) {
                    // Paging continues while hasMore is true; a missing userChannels or hasMore
                    // stops it. For example, pages 1 and 2 report true and page 3 reports false,
                    // so three requests are made.
                    isTryMore = response.data!!.userChannels?.hasMore ?: false
                    response.data!!.userChannels?.let {
                        result.addAll(it.items)
                        // Each page overwrites the time, so the value kept is the nowTs of the
                        // final page.
                        syncedDefaultTime = response.data!!.nowTs.toString()
                        IMLogUtils.d(
                            "gdwang",
                            "fetch friends conversation list succeed." +
                                    "page= $page,data-size=${it.items.size}"
                        )
                        page++
                    }
                } else {
                    IMLogUtils.d(
                        "gdwang", "fetch friends conversation list failed "
                    )
                    // Being a RuntimeException, this matches the retryWhen predicate; attempt
                    // starts at 0, so up to three retries follow the first run.
                    throw RuntimeException("request failed")
                }
            }
            //陌生人列表
            isTryMore = true
            page = 1
            while (isTryMore) {
                val response = callGetConversationList(
                    authCookie!!,
                    lastSyncedStrangerTime,
                    updatedBefore,
                    page.toString(),
                    pageSize,
                    "stranger",
                    includePeerOnlineStatus
                )
                if (response != null && response.isSuccessful && response.data != null) {
                    isTryMore = response.data!!.userChannels?.hasMore ?: false
                    response.data!!.userChannels?.let {
                        result.addAll(it.items)
                        syncedStrangerTime = response.data!!.nowTs.toString()
                        IMLogUtils.d(
                            "gdwang",
                            "fetch strangers conversation list succeed." +
                                    "page= $page,data-size=${it.items.size}"
                        )
                        page++
                    }
                } else {
                    IMLogUtils.d(
                        "gdwang", "fetch strangers conversation list failed "
                    )
                    throw RuntimeException("request failed")
                }
            }
            // Emitted once with both lists concatenated, friends first.
            emit(result)
        }.flowOn(Dispatchers.IO)
            .filter { it != null }
            .retryWhen { cause, attempt ->
                //如果发生异常就重试
                cause is RuntimeException && attempt < 3
            }.catch { cause ->
            IMLogUtils.d(
                "gdwang", "fetch strangers conversation list failed," +
                        "reason:${cause.stackTraceToString()}")
        }.collect {
            //数据持久化
            saveDataToDb(it)
            // Stored only after saveDataToDb returns, so a throw while saving leaves the old time
            // in place and the next run asks for the same range again.
            syncedDefaultTime?.let { value ->
                SharePreferencesUtils.getInstance(appContext).putStringValue(
                    "KEY_IM_CONVERSATION_DEFAULT_LAST_SYC_TIME", value
                )
            }
            syncedStrangerTime?.let { value ->
                SharePreferencesUtils.getInstance(appContext).putStringValue(
                    "KEY_IM_CONVERSATION_STRANGER_LAST_SYC_TIME", value
                )
            }
            IMLogUtils.d(
                "gdwang", "fetch all conversation list succeed.total size:${it?.size ?: 0}"
            )
        }
        // Success is returned even when all retries failed, because catch only logs the error.
        return Result.success()
    }

}
