/*
 * Schedules user-message sync jobs over a range of user sequence ids. startSync reads the auth
 * cookie and builds a request with createUserMessageSyncWorkRequest that carries the cookie and
 * the start and end ids. It then enqueues that request under a fixed unique name. Unlike the other
 * sync managers here, it has no needSync flag, so only the cookie check can stop it.
 */
package com.melmetor.imcenter.manager

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import com.melmetor.imcenter.jobs.UserMessageSyncWork
import com.melmetor.imcenter.utils.IMLogUtils
import androidx.work.OneTimeWorkRequest
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkRequest
import androidx.work.WorkManager

class SyncUserMessageManager(var context: Context) {
    fun createUserMessageSyncWorkRequest(
        authcookie: String,
        startUserSeqId: Long,
        endUserSeqId: Long
    ): WorkRequest {
        // Both ids are stored as Longs; a call to startSync with no arguments sends 0 for each.
        val pairs = arrayOf<Pair<String, Any?>>(
            PARAMS_AUTH_COOKIE to authcookie,
            PARAMS_USER_START_SEQID to startUserSeqId,
            PARAMS_USER_END_SEQID to endUserSeqId
        )
        // Packs the key-value pairs into the worker's input data
        val dataBuilder = Data.Builder()
        for (pair in pairs) {
            dataBuilder.put(pair.first, pair.second)
        }
        return OneTimeWorkRequest.Builder(UserMessageSyncWork::class.java)
            .setInputData(dataBuilder.build())
            .build()
    }

    fun startSync(startUserSeqId: Long = 0, endUserSeqId: Long = 0) {
        // A missing configuration or an empty cookie skips both the log line and the enqueue.
        val authcookie: String? = GWSDK.getInstance().configurationProvider?.getGWSDKConfiguration()?.authCookie
        if (authcookie != null && !TextUtils.isEmpty(authcookie)) {
            IMLogUtils.d("jdoe", "start user message syncing process")
            val userMessageSyncWork =
                createUserMessageSyncWorkRequest(authcookie, startUserSeqId, endUserSeqId)
            // All calls share the unique name "USER_MESSAGE_JOB_ID" with APPEND_OR_REPLACE, so a new request
            // joins the existing sequence, or starts a fresh one if that sequence failed or was cancelled. The cast holds because
            // createUserMessageSyncWorkRequest builds through OneTimeWorkRequest.Builder.
            WorkManager.getInstance(context)
                .beginUniqueWork("USER_MESSAGE_JOB_ID", ExistingWorkPolicy.APPEND_OR_REPLACE, userMessageSyncWork as OneTimeWorkRequest)
                .enqueue()
        }
    }

    companion object {
        const val PARAMS_AUTH_COOKIE = "AUTH_COOKIE"
        const val PARAMS_USER_START_SEQID = "START_USER_SEQID"
        const val PARAMS_USER_END_SEQID = "END_USER_SEQID"

        @Volatile
        private var INSTANCE: SyncUserMessageManager? = null

        /**
         * The instance keeps the context from the first call, and the second check under the lock
         * stops racing threads from creating a second instance.
         */
        fun getInstance(context: Context): SyncUserMessageManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(context).also {
                    INSTANCE = it
                }
            }
        }

        private fun createInstance(context: Context): SyncUserMessageManager {
            return SyncUserMessageManager(context)
        }
    }
}
