/*
 * Turns the call-detail reply into a success flag, code, message and CallDetailInfo for the
 * caller's lambda. A thrown error gives code "0" and null data, while a reply passes its code and
 * whatever data the body holds.
 */
package voip.call

import app.net3.ResponseCallback
import com.iqiyi.melmetor.voip.model.CallDetailInfo
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Response

class CallDetailCallback(
        private val callback: (Boolean, String, String, CallDetailInfo?) -> Unit
) : ResponseCallback<ApiResponse<CallDetailInfo>>() {
    override fun onError(t: Throwable?) {
        ResultMapper.fromThrowable(t).let {
            callback(it.success, "0", it.errMsg, null)
        }
    }

    override fun onSuccess(response: Response<ApiResponse<CallDetailInfo>>?) {
        ResultMapper.fromResponse(response).let {
            callback(it.success, it.code, it.errMsg, response?.body()?.data)
        }
    }
}
