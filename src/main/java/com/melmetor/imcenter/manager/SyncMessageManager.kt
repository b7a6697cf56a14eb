/*
 * Schedules message fetches for a channel as background jobs that share one unique WorkManager
 * name, so they run one after another rather than in parallel. startSync gates on needSync and a
 * non-empty auth cookie. createMessageSyncWorkRequest then packs the channel, sequence id, limits
 * and init flag into the job's input.
 */
package com.melmetor.imcenter.manager

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import com.melmetor.imcenter.jobs.MessageSyncWork
import androidx.work.OneTimeWorkRequest
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkRequest
import androidx.work.WorkManager

class SyncMessageManager(var context: Context) {
    var needSync = true
    fun createMessageSyncWorkRequest(
        authcookie: String?,
        channelId: String,
        seqId: String?,
        prevLimit: Int,
        nextLimit: Int,
        isInit: Boolean
    ): WorkRequest {
        // The limits go in as Ints and isInit as a Boolean, so the worker must read them with the
        // matching typed getters. With the defaults, startSync("c1", null) stores SEQ_ID null,
        // PREV_LIMIT 50, NEXT_LIMIT 0 and IS_INIT_FLAG true.
        val pairs = arrayOf<Pair<String, Any?>>(
            PARAMS_AUTH_COOKIE to authcookie,
            PARAMS_CHANNEL_ID to channelId,
            PARAMS_SEQ_ID to seqId,
            PARAMS_PREV_LIMIT to prevLimit,
            PARAMS_NEXT_LIMIT to nextLimit,
            PARAMS_IS_INIT_FLAG to isInit
        )
        // Packs the key-value pairs into the worker's input data
        val dataBuilder = Data.Builder()
        for (pair in pairs) {
            dataBuilder.put(pair.first, pair.second)
        }
        // The request is built through OneTimeWorkRequest.Builder, which is why the cast to
        // OneTimeWorkRequest in startSync succeeds.
        return OneTimeWorkRequest.Builder(MessageSyncWork::class.java).setInputData(
            dataBuilder.build()
        ).build()
    }

    fun startSync(
        channelId: String,
        seqId: String?,
        prevLimit: Int = 50,
        nextLimit: Int = 0,
        isInit: Boolean = true
    ) {
        if (needSync) {
            // If the configuration or the cookie is missing, the also block never runs and the
            // call does nothing.
            GWSDK.getInstance().configurationProvider?.getGWSDKConfiguration()?.authCookie?.also {
                if (!TextUtils.isEmpty(it)) {
                    // APPEND_OR_REPLACE under SYNC_MESSAGE_WORK places this request after any
                    // pending ones, whatever their channel. If the existing chain failed or was
                    // cancelled, it is dropped and this request starts a new chain instead of
                    // inheriting the failure.
                    val workRequest =
                        createMessageSyncWorkRequest(it, channelId, seqId, prevLimit, nextLimit, isInit)
                    WorkManager.getInstance(context)
                        .enqueueUniqueWork(TAG_SYNC_MESSAGE_WORK, ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest as OneTimeWorkRequest)
                }
            }
        }
    }

    companion object {
        const val PARAMS_AUTH_COOKIE = "AUTH_COOKIE"
        const val PARAMS_CHANNEL_ID = "CHANNEL_ID"
        const val PARAMS_SEQ_ID = "SEQ_ID"
        const val PARAMS_PREV_LIMIT = "PREV_LIMIT"
        const val PARAMS_NEXT_LIMIT = "NEXT_LIMIT"
        const val PARAMS_FILL_UP_DIRECTION = "FILL_UP_DIRECTION"
        const val PARAMS_IS_INIT_FLAG = "IS_INIT_FLAG"
        const val TAG_SYNC_MESSAGE_WORK = "SYNC_MESSAGE_WORK"

        @Volatile
        private var INSTANCE: SyncMessageManager? = null

        /**
         * Only the context from the first call is kept, and the locked second check stops racing
         * threads from creating two instances.
         */
        fun getInstance(context: Context): SyncMessageManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(context).also {
                    INSTANCE = it
                }
            }
        }

        private fun createInstance(context: Context): SyncMessageManager {
            return SyncMessageManager(context)
        }
    }
}
