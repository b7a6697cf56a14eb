/*
 * Forwards the result of the multiLinkCallback request as ResultMapper's success flag and error
 * message.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import outcome.ApiResponse
import retrofit2.Response

/**
 * The payload is typed Any and never read; with a null lambda the result is mapped and then
 * dropped.
 */
class MultiLinkCallbackHandler(private val callback: ((Boolean, String) -> Unit)?) : ResponseCallback<ApiResponse<Any>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg)
    }

    override fun onSuccess(response: Response<ApiResponse<Any>>?) {
        val outcome = ResultMapper.fromResponse(response)
        callback?.invoke(outcome.isSuccess, outcome.errMsg)
    }
}
