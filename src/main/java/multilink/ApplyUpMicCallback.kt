/*
 * Reduces the up-mic application reply to the mapped success flag and error message; the
 * SexToastBean payload is never read.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.multiPlayer.SexToastBean
import outcome.ApiResponse
import retrofit2.Response

class ApplyUpMicCallback(private val callback: ((Boolean, String) -> Unit)?) : ResponseCallback<ApiResponse<SexToastBean>>() {
    /**
     * Both outcomes go through ResultMapper, so the lambda gets one shape for thrown errors and
     * for server replies.
     */
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg)
    }

    override fun onSuccess(response: Response<ApiResponse<SexToastBean>>?) {
        val outcome = ResultMapper.fromResponse(response)
        callback?.invoke(outcome.isSuccess, outcome.errMsg)
    }
}
