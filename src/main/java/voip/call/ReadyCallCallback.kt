/*
 * Reports the ready-call request as a success flag, code and message. A thrown error yields code
 * "0" and a reply yields the server's code.
 */
package voip.call

import app.net3.ResponseCallback
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Response

class ReadyCallCallback(
        private val callback: (Boolean, String, String) -> Unit
) : ResponseCallback<ApiResponse<Any>>() {
    override fun onError(t: Throwable?) {
        ResultMapper.fromThrowable(t).let {
            callback(it.success, "0", it.errMsg)
        }
    }

    override fun onSuccess(response: Response<ApiResponse<Any>>?) {
        ResultMapper.fromResponse(response).let {
            callback(it.success, it.code, it.errMsg)
        }
    }
}
