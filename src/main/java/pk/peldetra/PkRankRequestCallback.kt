/*
 * Turns a Retrofit response or failure into one optional lambda that takes a success flag, a
 * message and the rank data. Both the error path and the failed-response path pass null data, and
 * nothing happens when no lambda was given.
 */
package pk.peldetra

import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.multiPlayer.MultiLinkPkRankInfo
import outcome.ApiResponse
import retrofit2.Response

class PkRankRequestCallback(private val callback: ((isSuccess: Boolean, error: String, data: MultiLinkPkRankInfo?) -> Unit)?) : ResponseCallback<ApiResponse<MultiLinkPkRankInfo?>>() {
    override fun onError(t: Throwable?) {
        val result = ResultMapper.fromThrowable<MultiLinkPkRankInfo?>(t)
        if (this.callback != null) this.callback.invoke(result.success, result.message, null)
    }

    override fun onSuccess(response: Response<ApiResponse<MultiLinkPkRankInfo?>>?) {
        val result = ResultMapper.fromResponse<MultiLinkPkRankInfo?>(response)
        if (result.success) {
            // Only this branch reads the body's data, and it passes an empty message; a null
            // response or body gives null data even though the call counts as a success.
            if (this.callback != null) this.callback.invoke(result.success, "", response?.body()?.getData())
        } else {
            if (this.callback != null) this.callback.invoke(result.success, result.message, null)
        }
    }
}
