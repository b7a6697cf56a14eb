/*
 * Maps the call-request reply to a success flag, code, message and CallDetailInfo. On success it
 * also marks the app as being in a 1v1 call.
 */
package voip.call

import app.net3.ResponseCallback
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.melmetor.voip.model.CallDetailInfo
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Response

class RequestCallCallback(
        private val callback: (Boolean, String, String, CallDetailInfo?) -> Unit
) : ResponseCallback<ApiResponse<CallDetailInfo>>() {
    override fun onError(t: Throwable?) {
        ResultMapper.fromThrowable(t).let {
            callback(it.success, "0", it.errMsg, null)
        }
    }

    override fun onSuccess(response: Response<ApiResponse<CallDetailInfo>>?) {
        ResultMapper.fromResponse(response).let {
            if (it.success) {
                // The flag is set before the lambda runs, so the lambda already sees it true;
                // nothing here clears it on failure.
                QXRoute.is1V1Call = true
            }
            callback(it.success, it.code, it.errMsg, response?.body()?.data)
        }
    }
}
