/*
 * Delivers the boss-info reply as success flag, error message and the BossInfo payload, with a
 * null payload when the request fails with an error.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.multiPlayer.BossInfo
import outcome.ApiResponse
import retrofit2.Response

class FetchBossInfoCallback(private val callback: ((Boolean, String, BossInfo?) -> Unit)?) : ResponseCallback<ApiResponse<BossInfo>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg, null)
    }

    override fun onSuccess(response: Response<ApiResponse<BossInfo>>?) {
        val outcome = ResultMapper.fromResponse(response)
        // The payload is passed whatever the outcome, and is null when the body or its data is
        // missing.
        callback?.invoke(outcome.isSuccess, outcome.errMsg, response?.body()?.getData())
    }
}
