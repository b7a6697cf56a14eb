/*
 * Sends mic-application requests for a room and reports each outcome to the given callback, with
 * mode 0 selecting one set of endpoints and other modes another. After a successful switch change,
 * apply or cancel, or accept or refuse, the presenter calls fetchUpMicList with the current auth
 * cookie. The callback therefore receives the operation's result first and the refreshed list
 * afterwards. All requests run asynchronously through enqueue, so results arrive only when the
 * response or failure comes back.
 */
package app.ixvaria

import android.content.Context
import android.text.TextUtils
import app.account2.ServiceConfig
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.net3.ResponseCallback
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.multiPlayer.SexToastBean
import com.iqiyi.ishow.beans.multiPlayer.UpMicAppListInfo
import com.iqiyi.ishow.mobileapi.QXApi
import multiplayer.IxvaRiaCallback
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Response

class IxvaRiaPresenter(val mode: Int = 0, val context: Context, callback: IxvaRiaCallback) {

    val iApplyForMicView: IxvaRiaCallback = callback

    /**
     * The service is obtained once per presenter and shared by every method below.
     */
    private val api = ApiHolder.getInstance().getService(QXApi::class.java)

    /**
     * 0. 处理观众申请上麦开关变更
     */
    fun setAudienceLinkSwitch(roomIdOrAnchorId: String, optType: String) {
        // Only optType is sent. roomIdOrAnchorId is used just for the follow-up list refresh. A
        // network failure produces no callback and no toast.
        api.changeAudienceLinkSwitch(optType).enqueue(object : ResponseCallback<ApiResponse<Any?>>() {
            override fun onError(t: Throwable?) {
            }

            override fun onSuccess(response: Response<ApiResponse<Any?>>?) {
                val responseBody = ResultMapper.fromResponse(response)
                if (responseBody.success){
                    fetchUpMicList(roomIdOrAnchorId, ServiceConfig.getInstance().authParam.authcookie())
                } else if (!TextUtils.isEmpty(responseBody.message)) {
                    ToastHelper.showText(responseBody.message)
                }
            }
        })
    }

    /**
     * 1. 获取申请上麦用户列表
     */
    fun fetchUpMicList(roomId: String, cookies: String) {
        // Mode 0 fetches the list with the cookie. Any other mode uses the room id alone and
        // ignores the cookies argument.
        val call = if (mode == 0) {
            api.listUpMicApp(roomId, cookies)
        } else api.getAudienceLinkApplyList(roomId)

        call.enqueue(object : ResponseCallback<ApiResponse<UpMicAppListInfo?>>() {
            override fun onError(t: Throwable?) {
                val responseBody = ResultMapper.fromThrowable(t)
                // Failures pass a null list, together with the success flag and message mapped
                // from the throwable.
                iApplyForMicView.onUpMicAppListResult(responseBody.success, responseBody.message, null)
            }

            override fun onSuccess(response: Response<ApiResponse<UpMicAppListInfo?>>?) {
                val responseBody = ResultMapper.fromResponse(response)
                // Data is forwarded only when the result succeeded and the response object exists.
                // Otherwise the view receives a null list.
                if (responseBody.success && response != null) {
                    iApplyForMicView.onUpMicAppListResult(responseBody.success, responseBody.message, response.body()?.data)

                } else {
                    iApplyForMicView.onUpMicAppListResult(responseBody.success, responseBody.message, null)
                }
            }
        })
    }

    /**
     * 2. 申请/取消上麦
     */
    fun applyOrCancelMic(roomIdOrAnchorId: String, micPosId: Int, cancelUpMic: Boolean, group: String) {
        // Four endpoints are chosen by cancelUpMic and mode. micPosId and group are sent only for
        // a mode 0 apply.
        val call = if (cancelUpMic) {
            if (mode == 0) {
                // 取消连麦
                api.cancelUpMicApp(roomIdOrAnchorId)
            } else api.cancelLink(roomIdOrAnchorId)
        } else {
            if (mode == 0) {
                api.applyForUpMic(roomIdOrAnchorId, micPosId, group)
            } else api.applyLink(roomIdOrAnchorId)
        }

        call.enqueue(object : ResponseCallback<ApiResponse<SexToastBean?>>() {
            override fun onError(t: Throwable?) {
                val responseBody = ResultMapper.fromThrowable(t)
                // Network failures always report the code "0" in place of a server code.
                iApplyForMicView.onCodeResult(responseBody.success, "0", responseBody.message)
            }

            override fun onSuccess(response: Response<ApiResponse<SexToastBean?>>) {
                val responseBody = ResultMapper.fromResponse(response)
                // onCodeResult fires before any toast handling or refresh, whether or not the call
                // succeeded.
                iApplyForMicView.onCodeResult(responseBody.success, responseBody.code, responseBody.message)
                if (responseBody.success) {

                    // An "add" action clears the view's list and an "update" action passes the
                    // bean to onSexToast. Any other action, or a missing sex_toast, does nothing
                    // here.
                    response.body()?.data?.sex_toast?.action?.let {
                        if (TextUtils.equals(it, "add")) {
                            iApplyForMicView.onAppListCleared()
                        }
                        if (TextUtils.equals(it, "update")) {
                            iApplyForMicView.onSexToast(response.body()?.data?.sex_toast!!)
                        }
                    }
                    // The refresh runs after every success, whatever the action was.
                    fetchUpMicList(roomIdOrAnchorId, ServiceConfig.getInstance().authParam.authcookie())
                }
            }
        })
    }

    /**
     * 3. 同意/拒绝用户上麦
     */
    fun operateApplyUser(roomId: String, applyUserId: String, optType: String) {
        // In mode 1, only "accept" and "refuse" map to requests. Mode 0 forwards optType
        // unchanged. Any other combination yields null, so nothing is sent and no callback fires.
        val call: Call<ApiResponse<Any?>>? = when {
            mode == 1 && TextUtils.equals(optType, "accept") -> {
                api.acceptAudienceLink(applyUserId)
            }

            mode == 1 && TextUtils.equals(optType, "refuse") -> {
                api.refuseAudienceLink(applyUserId)
            }

            mode == 0 -> {
                api.operateMicApp(roomId, applyUserId, optType)
            }
            else -> null
        }
        call?.enqueue(object : ResponseCallback<ApiResponse<Any?>>() {
            override fun onError(t: Throwable?) {
                val responseBody = ResultMapper.fromThrowable(t)
                iApplyForMicView.onSimpleResult(responseBody.success, responseBody.message)
            }

            override fun onSuccess(response: Response<ApiResponse<Any?>>?) {
                val responseBody = ResultMapper.fromResponse(response)
                iApplyForMicView.onSimpleResult(responseBody.success, responseBody.message)
                if (responseBody.success) {
                    fetchUpMicList(roomId, ServiceConfig.getInstance().authParam.authcookie())
                }
            }
        })
    }


}
