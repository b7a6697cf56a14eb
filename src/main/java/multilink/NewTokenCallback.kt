/*
 * Pulls the token string out of a token reply and hands it to the lambda with the mapped success
 * flag and error message.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.multiPlayer.Token
import outcome.ApiResponse
import retrofit2.Response

class NewTokenCallback(private val callback: ((Boolean, String, String?) -> Unit)?) : ResponseCallback<ApiResponse<Token>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg, null)
    }

    override fun onSuccess(response: Response<ApiResponse<Token>>?) {
        val outcome = ResultMapper.fromResponse(response)
        // The token is null when the body, its data or its token field is missing, even if the
        // outcome reports success.
        callback?.invoke(outcome.isSuccess, outcome.errMsg, response?.body()?.getData()?.token)
    }
}
