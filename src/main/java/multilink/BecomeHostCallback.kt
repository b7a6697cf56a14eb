/*
 * Reports a become-host request to a non-null lambda as success flag, result code and error
 * message, each taken from ResultMapper.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import outcome.ApiResponse
import retrofit2.Response

class BecomeHostCallback(private val callback: (Boolean, String, String) -> Unit) : ResponseCallback<ApiResponse<Any>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        // The code slot gets the literal "0" here, not a code from the mapped outcome.
        callback.invoke(outcome.isSuccess, "0", outcome.errMsg)
    }

    override fun onSuccess(response: Response<ApiResponse<Any>>?) {
        val outcome = ResultMapper.fromResponse(response)
        callback.invoke(outcome.isSuccess, outcome.code, outcome.errMsg)
    }
}
