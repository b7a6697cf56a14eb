package state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config2.UserSession
import app.net2.ApiHolder
import com.iqiyi.ishow.jalsaria.model.JoinedJalsaRia
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fans groups the signed-in user has joined: load fetches them, and each result arrives
 * through getResult (a reply whose code is not a success, or no reply, arrives as a failure).
 */
class JoinedJalsaRiaState {
    private val result = MutableLiveData<Result<JoinedJalsaRia>>()

    fun getResult(): LiveData<Result<JoinedJalsaRia>> = result

    fun load() {
        ApiHolder.getInstance().getService(JalsaRiaApi::class.java)
            .userJalsaRiaList(UserSession.getAuthCookie())
            .enqueue(object : Callback<ApiResponse<JoinedJalsaRia>> {
                override fun onResponse(call: Call<ApiResponse<JoinedJalsaRia>>, response: Response<ApiResponse<JoinedJalsaRia>>) {
                    val body = response.body()
                    val data = body?.data
                    if (body != null && body.isSuccess && data != null) {
                        result.postValue(Result.success(data))
                    } else {
                        result.postValue(Result.failure(IllegalStateException(body?.msg ?: response.message())))
                    }
                }

                override fun onFailure(call: Call<ApiResponse<JoinedJalsaRia>>, t: Throwable) {
                    result.postValue(Result.failure(t))
                }
            })
    }
}
