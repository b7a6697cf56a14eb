/*
 * Adapts the accept-call reply to a lambda taking a success flag, code, message and
 * CallProcessInfo. ResultMapper turns a thrown error or a reply into the flag and message.
 */
package voip.call

import app.net3.ResponseCallback
import com.iqiyi.melmetor.voip.model.CallProcessInfo
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Response

class AcceptCallCallback(
        private val callback: (Boolean, String, String, CallProcessInfo?) -> Unit
) : ResponseCallback<ApiResponse<CallProcessInfo>>() {
    override fun onError(t: Throwable?) {
        ResultMapper.fromThrowable(t).let {
            // A thrown error has no server code, so "0" is sent along with null data.
            callback(it.success, "0", it.errMsg, null)
        }
    }

    override fun onSuccess(response: Response<ApiResponse<CallProcessInfo>>?) {
        ResultMapper.fromResponse(response).let {
            // The body's data is passed even when the flag is false.
            callback(it.success, it.code, it.errMsg, response?.body()?.data)
        }
    }
}
