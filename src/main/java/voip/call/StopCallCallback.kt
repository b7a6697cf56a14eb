/*
 * Reports the stop-call request as a success flag, code and message. Every reply also clears the
 * calling info held by CallRoomGuard.
 */
package voip.call

import app.net3.ResponseCallback
import app.callpage.CallRoomGuard
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Response

class StopCallCallback(
        private val callback: (Boolean, String, String) -> Unit
) : ResponseCallback<ApiResponse<Any>>() {
    override fun onError(t: Throwable?) {
        ResultMapper.fromThrowable(t).let {
            callback(it.success, "0", it.errMsg)
        }
    }

    override fun onSuccess(response: Response<ApiResponse<Any>>?) {
        ResultMapper.fromResponse(response).let {
            // The info is cleared on every reply, successful or not, before the lambda runs; a
            // thrown error skips the clearing.
            CallRoomGuard.clearCallingInfo()
            callback(it.success, it.code, it.errMsg)
        }
    }
}
