/*
 * Schedules the initial sync as one chain of three background jobs through WorkManager.
 * startInitSync reads the auth cookie from the SDK configuration and builds one one-time request
 * per worker with the private builders. Each builder copies its arguments into the worker's input
 * Data under the companion's key constants, which the workers must read by the same names. The
 * shared instance comes from getInstance, and needSync gates all scheduling.
 */
package com.melmetor.imcenter.manager

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import com.melmetor.imcenter.jobs.ConversationSyncWork
import com.melmetor.imcenter.jobs.LocalUserSyncWork
import com.melmetor.imcenter.jobs.SystemUserSyncWork
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class SyncConversationManager(var context: Context) {
    /**
     * When false, startInitSync returns without scheduling anything; it is public and mutable, so
     * any holder of the shared instance can switch syncing off.
     */
    var needSync = true
    private fun createConversationSyncWorkRequest(
        authcookie: String?,
        updateAfter: String?,
        updateBefore: String?,
        pageSize: String,
        includePeerOnlineStatus: Boolean?
    ): OneTimeWorkRequest {
        // Null arguments are put as they are, so for the null update bounds sent by startInitSync
        // the worker reads null.
        val pairs = arrayOf<Pair<String, Any?>>(
            PARAMS_AUTH_COOKIE to authcookie,
            PARAMS_UPDATED_AFTER to updateAfter,
            PARAMS_UPDATED_BEFORE to updateBefore,
            PARAMS_PAGE_SIZE to pageSize,
            PARAMS_INCLUDE_PEER_ONLINE_STATUS to includePeerOnlineStatus
        )
        // Packs the key-value pairs into the worker's input data
        val dataBuilder = Data.Builder()
        for (pair in pairs) {
            dataBuilder.put(pair.first, pair.second)
        }
        return OneTimeWorkRequest.Builder(ConversationSyncWork::class.java)
            .setInputData(dataBuilder.build())
            .build()
    }

    private fun createLocalUserSyncWorkRequest(
        authcookie: String?,
        isInit: Boolean = true,
        requestOrigin: String? = "default"
    ): OneTimeWorkRequest {
        val pairs = arrayOf<Pair<String, Any?>>(
            PARAMS_AUTH_COOKIE to authcookie,
            PARAMS_IS_INIT_FLAG to isInit,
            PARAMS_REQUEST_ORIGIN to requestOrigin
        )
        val dataBuilder = Data.Builder()
        for (pair in pairs) {
            dataBuilder.put(pair.first, pair.second)
        }
        return OneTimeWorkRequest.Builder(LocalUserSyncWork::class.java)
            .setInputData(dataBuilder.build())
            .build()
    }

    private fun createSystemUserSyncWorkRequest(authcookie: String?): OneTimeWorkRequest {
        val pairs = arrayOf<Pair<String, Any?>>(PARAMS_AUTH_COOKIE to authcookie)
        val dataBuilder = Data.Builder()
        for (pair in pairs) {
            dataBuilder.put(pair.first, pair.second)
        }
        return OneTimeWorkRequest.Builder(SystemUserSyncWork::class.java)
            .setInputData(dataBuilder.build())
            .build()
    }

    fun startInitSync(isInit: Boolean = true, requestOrigin: String? = "default") {
        if (needSync) {
            // Safe calls yield null when the provider or its configuration is missing; then, as
            // with an empty cookie, nothing is enqueued and nothing is reported.
            val authcookie: String? = GWSDK.getInstance().configurationProvider?.getGWSDKConfiguration()?.authCookie
            if (authcookie != null && !TextUtils.isEmpty(authcookie)) {
                val systemUserSyncWork = createSystemUserSyncWorkRequest(authcookie)
                val localUserSyncWork = createLocalUserSyncWorkRequest(authcookie, isInit, requestOrigin)
                // Page size travels as the string "50" and peer online status as true. The chain
                // starts with beginWith, not as unique work, so every call enqueues a separate
                // chain and two quick calls may run two syncs side by side. Within one chain a job
                // starts only after the one before it succeeds, and a failure fails the jobs after
                // it.
                val conversationSyncWork =
                    createConversationSyncWorkRequest(authcookie, null, null, "50", true)
                // Conversations are synced first, then system users, then local users
                WorkManager.getInstance(context)
                    .beginWith(conversationSyncWork)
                    .then(systemUserSyncWork)
                    .then(localUserSyncWork)
                    .enqueue()
            }
        }
    }

    companion object {
        const val PARAMS_AUTH_COOKIE = "AUTH_COOKIE"
        const val PARAMS_UPDATED_AFTER = "UPDATED_AFTER"
        const val PARAMS_UPDATED_BEFORE = "UPDATED_BEFORE"
        const val PARAMS_PAGE_SIZE = "PAGE_SIZE"
        const val PARAMS_INCLUDE_PEER_ONLINE_STATUS =
            "INCLUDE_PEER_ONLINE_STATUS"
        const val PARAMS_IS_INIT_FLAG = "IS_INIT_FLAG"
        const val PARAMS_REQUEST_ORIGIN = "REQUEST_ORIGIN"
        const val PARAMS_PAGE = "PAGE"
        const val PARAMS_GROUP = "GROUP"

        @Volatile
        private var INSTANCE: SyncConversationManager? = null

        /**
         * Double-checked locking: once INSTANCE is set, the volatile read skips the lock. The
         * second check inside synchronized stops two threads from each creating an instance. Only
         * the context from the first call is kept; later contexts are ignored.
         */
        fun getInstance(context: Context): SyncConversationManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(context).also {
                    INSTANCE = it
                }
            }
        }

        private fun createInstance(context: Context): SyncConversationManager {
            return SyncConversationManager(context)
        }
    }
}
