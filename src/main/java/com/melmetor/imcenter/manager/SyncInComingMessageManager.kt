/*
 * Queues one background job per incoming message. startSync checks needSync and the configured
 * auth cookie. createInComingMessageSyncWorkRequest then serializes the message with Gson and puts
 * the cookie, the JSON and the configured user id into the job's input under the companion keys.
 */
package com.melmetor.imcenter.manager

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import com.melmetor.imcenter.jobs.IncomingMessageSyncWork
import com.melmetor.imcenter.model.MessageBody
import com.melmetor.imcenter.utils.GsonUtils
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkManager

class SyncInComingMessageManager(var context: Context) {
    var needSync = true
    fun createInComingMessageSyncWorkRequest(authcookie: String, msg: MessageBody): WorkRequest {
        // takeIf turns an empty user id into null, so the worker receives either a non-empty id or
        // null, never an empty string.
        val userId: String? = GWSDK.getInstance().configurationProvider?.getGWSDKConfiguration()?.userId
            ?.takeIf { !TextUtils.isEmpty(it) }
        // The whole message travels as JSON text inside Data, which WorkManager caps at 10 KB;
        // build() throws if a large message pushes the input past that.
        val rawMessage = GsonUtils.getInstance().toJson(msg)
        val pairs = arrayOf<Pair<String, Any?>>(
            PARAMS_AUTH_COOKIE to authcookie,
            PARAMS_RAW_MESSAGE to rawMessage,
            PARAMS_USER_ID to userId
        )
        // Packs the key-value pairs into the worker's input data
        val dataBuilder = Data.Builder()
        for (pair in pairs) {
            dataBuilder.put(pair.first, pair.second)
        }
        return OneTimeWorkRequest.Builder(IncomingMessageSyncWork::class.java)
            .setInputData(dataBuilder.build())
            .build()
    }

    fun startSync(message: MessageBody) {
        if (needSync) {
            val authcookie: String? = GWSDK.getInstance().configurationProvider?.getGWSDKConfiguration()?.authCookie
            // The explicit null check smart-casts the cookie to String, which
            // createInComingMessageSyncWorkRequest requires.
            if (authcookie != null && !TextUtils.isEmpty(authcookie)) {
                val inComingSyncWork = createInComingMessageSyncWorkRequest(authcookie, message)
                // A plain enqueue rather than unique work, so each message is its own job with no
                // ordering between messages.
                WorkManager.getInstance(context)
                    .enqueue(inComingSyncWork)
            }
        }
    }

    companion object {
        const val PARAMS_AUTH_COOKIE = "AUTH_COOKIE"
        const val PARAMS_RAW_MESSAGE = "RAW_MESSAGE"
        const val PARAMS_USER_ID = "USER_ID"

        @Volatile
        private var INSTANCE: SyncInComingMessageManager? = null
        /**
         * The first caller's context is kept; the second check under the lock prevents a duplicate
         * instance when threads race.
         */
        fun getInstance(context: Context): SyncInComingMessageManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(context).also {
                    INSTANCE = it
                }
            }
        }

        private fun createInstance(context: Context): SyncInComingMessageManager {
            return SyncInComingMessageManager(context)
        }
    }
}
