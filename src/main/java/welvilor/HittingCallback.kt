/*
 * Turns the Retrofit result of a content check into the app's success and error callbacks. A
 * flagged model, an invalid response or a transport failure goes to the error callback, and only
 * an unflagged model reaches success.
 */
package welvilor

import app.base2.ErrorCallback
import app.base2.ResponseCallback
import app.feed4.FragmentListLoader
import com.iqiyi.ishow.beans.calritec.HittingModel
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class HittingCallback(failure: ErrorCallback?, success: ResponseCallback<Any?>?) : Callback<ApiResponse<HittingModel>> {
    private val failure: ErrorCallback?
    private val success: ResponseCallback<Any?>?
    override fun onResponse(call: Call<ApiResponse<HittingModel>>, response: Response<ApiResponse<HittingModel>>) {
        if (FragmentListLoader.isValidResponse(response)) {
            val model = response.body()!!.data
            // is_hitting is compared as the string "1". Any other value, including null, counts as
            // passing and goes on to success with the model.
            if ("1" == model.is_hitting) {
                failure?.error(Throwable("检测到有不适宜的动态内容，请检查修改后再发布"))
                return
            }
            success?.response(model)
        } else {
            // The body's msg becomes the error message. When the body is null, the Throwable
            // carries a null message.
            failure?.error(Throwable(response.body()?.msg))
        }
    }

    override fun onFailure(call: Call<ApiResponse<HittingModel>>, t: Throwable) {
        // Transport failures report t.
        failure?.error(t)
    }

    init {
        this.failure = failure
        this.success = success
    }
}
