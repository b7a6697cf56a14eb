package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import outcome.ApiResponse
import retrofit2.Response

class AddPelneVelTimeCallback(private val callback: ((Boolean, String) -> Unit)?) : ResponseCallback<ApiResponse<String>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg)
    }

    override fun onSuccess(response: Response<ApiResponse<String>>?) {
        val outcome = ResultMapper.fromResponse(response)
        if (outcome.isSuccess) {
            // On success the server's data string goes in the message slot. If that data is null,
            // the callback is invoked with an empty message.
            callback?.invoke(outcome.isSuccess, response?.body()?.getData() ?: "")
        } else {
            callback?.invoke(outcome.isSuccess, outcome.errMsg)
        }
    }
}
