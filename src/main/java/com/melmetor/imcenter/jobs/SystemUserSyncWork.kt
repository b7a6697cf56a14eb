/*
 * WorkManager job that fetches the system-user list using the auth cookie from its input data and
 * copies each returned user into the local IM user table. doWork builds a flow that runs the
 * request on the IO dispatcher, retries it when it throws, logs and drops any error that remains,
 * and then updates or inserts each user by user id while collecting.
 */
package com.melmetor.imcenter.jobs

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.request.QXIMApi
import com.melmetor.imcenter.request.entity.SystemUser
import com.melmetor.imcenter.utils.IMLogUtils

class SystemUserSyncWork(
    var appContext: Context,
    var workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {


    override suspend fun doWork(): Result {
        // A missing cookie key fails the work outright. An empty cookie instead emits null below,
        // so the job ends in success without a request.
        val authCookie = inputData.getString("AUTH_COOKIE") ?: return Result.failure()
        flow<Map<String, SystemUser>?> {
            if (TextUtils.isEmpty(authCookie)) {
                emit(null)
                return@flow
            }
            val service =
                GWSDK.getInstance().apiRequestManager!!.getApi(QXIMApi::class.java)
            val systemConfigResponse = service.getSystemUserList(authCookie)
            // Throwing a RuntimeException here lets retryWhen re-run the whole flow block.
            if (systemConfigResponse == null || !systemConfigResponse.isSuccessful || systemConfigResponse.data == null) {
                throw RuntimeException("request failed")
            }
            // If systemUsers is null, nothing is emitted, so the collector never runs.
            systemConfigResponse.data?.systemUsers?.let {
                emit(it)
            }

        }.flowOn(Dispatchers.IO)
            // retry only failed requests, at most three times
            .retryWhen { cause, attempt ->
                cause is RuntimeException && attempt < 3L
            }
            .catch { e ->
                IMLogUtils.d(
                    "jdoe",
                    "fetch system user  list failed,reason:" + e.stackTraceToString()
                )
            }
            .collect {
                if (it == null) return@collect
                IMLogUtils.d("jdoe", "emit system user  list ,size:" + it.size)
                // The map key is unused; v.userId alone decides whether a row is updated or
                // inserted.
                for ((k, v) in it) {
                    val list = DataBaseHelper.getInstance(appContext)
                        .iMUserInfoEntityDao.queryUserInfoByUserId(v.userId!!)
                    // When several rows match, only the first is updated.
                    if (list != null && list.size > 0) {
                        val entity = list[0]
                        entity.role = "system"
                        entity.userId = v.userId!!
                        entity.userIcon = v.userIcon
                        entity.userName = v.userName
                        entity.tagName = v.tagName
                        // This is left untouched when the flag is absent; "1" gives true, and any
                        // other value gives false.
                        v.show2ConversationList?.let { entity.showInConversationList = it == "1" }
                        entity.systemUserSubType = v.subType;
                        entity.lastModified = System.currentTimeMillis()
                        DataBaseHelper.getInstance(appContext).iMUserInfoEntityDao.update(entity)
                    }else {
                        val item = IMUserInfoEntity(v.userId!!)
                        item.role = "system"
                        item.userId = v.userId!!
                        item.userIcon = v.userIcon
                        item.userName = v.userName
                        item.tagName = v.tagName
                        v.show2ConversationList?.let { item.showInConversationList = it == "1" }
                        item.systemUserSubType = v.subType;
                        item.lastModified = System.currentTimeMillis()
                        DataBaseHelper.getInstance(appContext).iMUserInfoEntityDao.insertUserInfo(item)
                    }
                }


            }
        // This is reached even after every retry failed, because catch swallows the error.
        return Result.success()
    }


}
