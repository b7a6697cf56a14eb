/*
 * Reports the grading request as a success flag, code and message, with no data. A thrown error
 * gives code "0" and the message ResultMapper derives from it.
 */
package voip.call

import app.net3.ResponseCallback
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Response

class GradeCallCallback(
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
