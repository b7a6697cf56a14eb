/*
 * Passes a PK request result to the lambda and, on success, also broadcasts the returned
 * PkRequestData through NotificationCenter.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import app.notify.NotificationCenter
import com.iqiyi.ishow.beans.multiPlayer.PkRequestData
import outcome.ApiResponse
import retrofit2.Response

class RequestMultiLinkPkCallback(private val callback: ((Boolean, String, PkRequestData?) -> Unit)?) : ResponseCallback<ApiResponse<PkRequestData>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg, null)
    }

    override fun onSuccess(response: Response<ApiResponse<PkRequestData>>?) {
        val outcome = ResultMapper.fromResponse(response)
        if (outcome.isSuccess) {
            // The lambda runs before the broadcast, and both get the same payload, which is null
            // if the body or its data is missing.
            callback?.invoke(outcome.isSuccess, "", response?.body()?.getData())
            NotificationCenter.getInstance().notifyObservers(2110, response?.body()?.getData())
        } else {
            // On failure no notification is sent and the payload slot is null.
            callback?.invoke(outcome.isSuccess, outcome.errMsg, null)
        }
    }
}
