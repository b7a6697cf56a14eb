/*
 * A WorkManager coroutine worker that refreshes locally stored non-system user profiles. It reads
 * their ids from the database, joins them into one comma-separated string, and fetches their info
 * with the input auth cookie on the IO dispatcher. Fetched profiles are written back through the
 * same DAO, and then an IceBus event is posted, with its code chosen by IS_INIT_FLAG. Failed
 * requests are retried, and after the last retry the error is logged and the same event is still
 * posted.
 */
package com.melmetor.imcenter.jobs

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.model.PeerInfo
import com.melmetor.imcenter.request.QXIMApi
import com.melmetor.imcenter.utils.IMLogUtils
import com.melmetor.imcenter.utils.IceBus
import com.melmetor.imcenter.utils.RawEntityToPersistentModelUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen

class LocalUserSyncWork (var appContext:Context,var workerParams:WorkerParameters):
    CoroutineWorker(appContext,workerParams) {
    override suspend fun doWork(): Result {
        // A missing cookie fails the work at once; an empty cookie gets past this check and emits
        // null further down.
        val authCookie = inputData.getString("AUTH_COOKIE") ?: return Result.failure()
        val isInit=inputData.getBoolean("IS_INIT_FLAG",true)
        val requestOrigin=inputData.getString("REQUEST_ORIGIN")
        flow<Map<String,PeerInfo>?> {
            //从本地数据库读取所有的userid然后从服务器将其info同步到本地数据库
            val result=DataBaseHelper.getInstance(appContext).imUserInfoEntityDao.queryAllUserInfoNonSystem() ?: return@flow
            var userIds=""
            result.forEach {
                userIds+="${it.userId},"
            }
            // For example, ids 7 and 9 build "7,9,", and dropping the last character gives "7,9".
            if(!TextUtils.isEmpty(userIds)){
                userIds=userIds.substring(0,userIds.length-1)
            }
            if (TextUtils.isEmpty(authCookie)||TextUtils.isEmpty(userIds)) {
                // Emitting null rather than throwing skips both the retry and the catch block, yet
                // the collector still posts the event.
                emit(null)
                return@flow
            }

            IMLogUtils.d("devlog","fetch userinfo list start,userids=:$userIds")
            val result2=GWSDK.getInstance().apiRequestManager!!.getApi(QXIMApi::class.java).getUserInfoList(
            authCookie,
            userIds)
            if (result2?.isSuccessful == true&&result2.data!=null) {
            emit(result2?.data)
            } else {
                // The thrown RuntimeException makes retryWhen re-run the whole flow, database
                // query included; attempts 0 to 2 are retried, so at most four requests are made.
                throw RuntimeException("request failed")
            }
        }
            .flowOn(Dispatchers.IO)
            .retryWhen{cause, attempt ->
                if(cause is  RuntimeException&&attempt<3){
                    true
                }else{
                    false
                }


            }
            .catch {
                IMLogUtils.d("devlog","fetch userinfo list failed,reason:${it.stackTraceToString()}")

                IceBus.instance.emitEvent(if(isInit) IceBus.AppEvent(1003,requestOrigin) else IceBus.AppEvent(1004,requestOrigin))
            }
            .collect{
                if(it!=null){
                    IMLogUtils.d("devlog","emit userinfo list ,size:${it.size}")
                    it.entries.forEach{
                        // Entries that the converter maps to null are skipped.
                        val userInfo=RawEntityToPersistentModelUtils.rawPeerInfoToPersistentUserInfoModel(it.value)?:return@forEach
                        DataBaseHelper.getInstance(appContext).imUserInfoEntityDao.insertUserInfo(userInfo)
                    }
                }
                IceBus.instance.emitEvent(if(isInit) IceBus.AppEvent(1003,requestOrigin) else IceBus.AppEvent(1004,requestOrigin))
            }
        // Success is returned even after a failed fetch, because catch has already handled the
        // error.
        return Result.success()
    }
}
