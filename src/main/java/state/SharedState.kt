package state

import androidx.lifecycle.MutableLiveData
import app.config2.UserSession
import app.net2.ApiHolder
import com.iqiyi.ishow.jalsaria.model.JalsaRiaDetail
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The state a screen's view model shares with its views: requestDetail fetches the signed-in
 * user's fans group detail for an anchor, and each result arrives through resultLiveData.
 */
class SharedState {
    val resultLiveData = MutableLiveData<Result<JalsaRiaDetail?>>()

    /** A reply whose code is not a success, or no reply, arrives as a failure. */
    fun requestDetail(anchorId: String?) {
        ApiHolder.getInstance().getService(JalsaRiaApi::class.java)
            .userJalsaRiaDetail(UserSession.getAuthCookie(), anchorId)
            .enqueue(object : Callback<ApiResponse<JalsaRiaDetail>> {
                override fun onResponse(call: Call<ApiResponse<JalsaRiaDetail>>, response: Response<ApiResponse<JalsaRiaDetail>>) {
                    val body = response.body()
                    if (body != null && body.isSuccess) {
                        resultLiveData.postValue(Result.success(body.data))
                    } else {
                        resultLiveData.postValue(Result.failure(IllegalStateException(body?.msg ?: response.message())))
                    }
                }

                override fun onFailure(call: Call<ApiResponse<JalsaRiaDetail>>, t: Throwable) {
                    resultLiveData.postValue(Result.failure(t))
                }
            })
    }
}
