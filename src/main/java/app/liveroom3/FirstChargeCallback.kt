/*
 * Adapts a Retrofit callback to a function taking the first-charge info: a failed call passes
 * null, and a response passes its body's data, which is also null when there is no body.
 */
package app.liveroom3

import com.iqiyi.ishow.beans.UserFirstChargeInfo
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FirstChargeCallback(private val callback: (UserFirstChargeInfo?) -> Unit) :
    Callback<ApiResponse<UserFirstChargeInfo?>?> {
    override fun onFailure(call: Call<ApiResponse<UserFirstChargeInfo?>?>, t: Throwable) {
        callback.invoke(null)
    }

    override fun onResponse(
        call: Call<ApiResponse<UserFirstChargeInfo?>?>,
        response: Response<ApiResponse<UserFirstChargeInfo?>?>
    ) {
        callback.invoke(response.body()?.data)
    }
}
