/*
 * Sends every 1v1 call request through one shared instance, each paired with its own callback
 * class that maps the reply onto the caller's lambda. Every method enqueues an asynchronous
 * request and returns at once, so results arrive later through the lambda. Side effects live in
 * two places: accept and stop silence sound effect 101 here, while a successful call request sets
 * the 1v1 flag and any stop reply clears the calling info inside the callback classes.
 */
package voip.call

import com.iqiyi.melmetor.api.QXApi
import com.iqiyi.melmetor.voip.model.CallDetailInfo
import com.iqiyi.melmetor.voip.model.CallProcessInfo
import app.net2.ApiHolder
import app.api.network.ApiManager
import app.beauty4.VoiceManager

/**
 * 通话网络请求仓库，负责所有 1v1 通话相关的 API 调用。
 * 通过 callback 将结果回调给调用方。
 */
class CallRepository private constructor() {

    /**
     * Resolved once when the singleton is built; fetchUserInfo uses a different service obtained
     * from ApiHolder instead.
     */
    private val api: QXApi = ApiManager.getInstance().getApi(QXApi::class.java)

    fun requestCall(
            toUid: String,
            callType: Int,
            source: String?,
            callback: (success: Boolean, code: String, message: String, data: CallDetailInfo?) -> Unit
    ) {
        api.requestCall(toUid, callType, source)
                .enqueue(RequestCallCallback(callback))
    }

    fun acceptCall(
            callId: String,
            callback: (success: Boolean, code: String, message: String, data: CallProcessInfo?) -> Unit
    ) {
        // The effect stops before the request is sent, so it ends whether or not accepting
        // succeeds.
        VoiceManager.stopEffect(101)
        api.acceptCall(callId)
                .enqueue(AcceptCallCallback(callback))
    }

    fun stopCall(
            callId: String,
            stopStatus: String = "1",
            callback: (success: Boolean, code: String, message: String) -> Unit
    ) {
        // As with accepting, the effect stops before the request. The calling info is cleared
        // later by StopCallCallback on any reply, but not on a thrown error.
        VoiceManager.stopEffect(101)
        api.stopCall(callId, stopStatus)
                .enqueue(StopCallCallback(callback))
    }

    fun readyCall(
            callId: String,
            callback: (success: Boolean, code: String, message: String) -> Unit
    ) {
        api.readyCall(callId)
                .enqueue(ReadyCallCallback(callback))
    }

    fun gradeCall(
            callId: String,
            score: Int,
            callback: (success: Boolean, code: String, message: String) -> Unit
    ) {
        api.gradeCall(callId, score)
                .enqueue(GradeCallCallback(callback))
    }

    fun fetchCallDetail(
            callId: String,
            callback: (success: Boolean, code: String, message: String, data: CallDetailInfo?) -> Unit
    ) {
        api.getCallDetailInfo(callId)
                .enqueue(CallDetailCallback(callback))
    }

    /**
     * The call pages' check that the call still stands: the call's detail request (no request of
     * its own names the status), answered without the detail.
     */
    fun fetchCallStatus(
            callId: String,
            callback: (success: Boolean, code: String, message: String) -> Unit
    ) {
        // The detail is dropped, so a status check costs a full detail request.
        fetchCallDetail(callId) { success, code, message, _ -> callback(success, code, message) }
    }

    fun fetchPriceTip(
            uid: String,
            callback: (priceTip: String?) -> Unit
    ) {
        // The lambda gets null on any failure, so a caller cannot tell an error from a missing
        // tip.
        api.getPriceTip(uid)
                .enqueue(PriceTipCallback(callback))
    }

    fun fetchUserInfo(
            uid: String,
            callback: (avatar: String, nickName: String?, userId: String?) -> Unit
    ) {
        // Asks for the basic profile keyed by user_id. The lambda runs only on a successful reply
        // that has a basic section, so on failure the caller hears nothing.
        ApiHolder.getInstance()
                .getService(com.iqiyi.ishow.mobileapi.QXApi::class.java)
                .getUserInfo(uid, "user_id", "basic")
                .enqueue(UserInfoCallback(callback))
    }

    companion object {
        /**
         * The instance is built on the first call, when InstanceHolder is initialized; JVM class
         * initialization runs it once even across threads.
         */
        @JvmStatic
        fun getInstance(): CallRepository = InstanceHolder.callRepository
    }

    private object InstanceHolder {
        val callRepository = CallRepository()
    }  // end InstanceHolder
}
