/*
 * Maps the mic-position management reply to a success flag and error message, ignoring the
 * MicCommonBean payload.
 */
package multilink

import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.multiPlayer.MicCommonBean
import outcome.ApiResponse
import retrofit2.Response

/**
 * Also receives the result of applyForUpMic when isMic is true, because the repository routes that
 * case through managerMicPos.
 */
class ManagerMicPosCallback(private val callback: ((Boolean, String) -> Unit)?) : ResponseCallback<ApiResponse<MicCommonBean>>() {
    override fun onError(throwable: Throwable?) {
        val outcome = ResultMapper.fromThrowable(throwable)
        callback?.invoke(outcome.isSuccess, outcome.errMsg)
    }

    override fun onSuccess(response: Response<ApiResponse<MicCommonBean>>?) {
        val outcome = ResultMapper.fromResponse(response)
        callback?.invoke(outcome.isSuccess, outcome.errMsg)
    }
}
