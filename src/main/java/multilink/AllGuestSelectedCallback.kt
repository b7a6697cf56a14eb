/*
 * Turns the all-guests-selected reply into a three-argument lambda: the mapped success flag,
 * whether every guest is selected, and the mapped error message.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.multiPlayer.SelectState
import outcome.ApiResponse
import retrofit2.Response

class AllGuestSelectedCallback(private val callback: ((Boolean, Boolean, String) -> Unit)?) : ResponseCallback<ApiResponse<SelectState>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, false, outcome.errMsg)
    }

    override fun onSuccess(response: Response<ApiResponse<SelectState>>?) {
        val outcome = ResultMapper.fromResponse(response)
        // A missing body, missing data or missing allSelected value is reported as false, the same
        // value onError passes.
        val selected = response?.body()?.getData()?.allSelected ?: false
        callback?.invoke(outcome.isSuccess, selected, outcome.errMsg)
    }
}
