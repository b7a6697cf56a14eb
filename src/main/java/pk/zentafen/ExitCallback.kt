/*
 * Response callback whose success and error handlers both do nothing, so the result of the call is
 * ignored.
 */
package pk.zentafen

import app.net3.ResponseCallback
import outcome.ApiResponse
import retrofit2.Response

class ExitCallback : ResponseCallback<ApiResponse<Any>>() {
    override fun onSuccess(response: Response<ApiResponse<Any>>?) {
    }

    override fun onError(throwable: Throwable?) {
    }
}
