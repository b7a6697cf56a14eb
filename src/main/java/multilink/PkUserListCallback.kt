/*
 * Delivers the PK anchor list with the mapped success flag, using an empty message on success and
 * a null list on failure.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorListInfo
import outcome.ApiResponse
import retrofit2.Response

class PkUserListCallback(private val callback: ((Boolean, String, PkAnchorListInfo?) -> Unit)?) : ResponseCallback<ApiResponse<PkAnchorListInfo>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg, null)
    }

    override fun onSuccess(response: Response<ApiResponse<PkAnchorListInfo>>?) {
        val outcome = ResultMapper.fromResponse(response)
        if (outcome.isSuccess) {
            // If the outcome is a success but the body or its data is null, the lambda is not
            // invoked at all, so the caller gets no reply in that case.
            response?.body()?.getData()?.let {
                callback?.invoke(outcome.isSuccess, "", it)
            }
        } else {
            callback?.invoke(outcome.isSuccess, outcome.errMsg, null)
        }
    }
}
