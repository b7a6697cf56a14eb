/*
 * Delivers a PK room search as success flag, message and PkAnchorInfo, with a null result on any
 * failure.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import outcome.ApiResponse
import retrofit2.Response

class SearchPkRoomCallback(private val callback: ((Boolean, String, PkAnchorInfo?) -> Unit)?) : ResponseCallback<ApiResponse<PkAnchorInfo>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg, null)
    }

    override fun onSuccess(response: Response<ApiResponse<PkAnchorInfo>>?) {
        val outcome = ResultMapper.fromResponse(response)
        if (outcome.isSuccess) {
            // The success message is empty rather than the mapped one, and PkAnchorInfo can still
            // be null when the body carries no data.
            callback?.invoke(outcome.isSuccess, "", response?.body()?.getData())
        } else {
            callback?.invoke(outcome.isSuccess, outcome.errMsg, null)
        }
    }
}
