/*
 * Ignores both the error and the success reply; prepareAgora uses it, so that caller never gets a
 * result.
 */
package multilink

import app.net3.ResponseCallback
import outcome.ApiResponse
import retrofit2.Response

class NoopCallback : ResponseCallback<ApiResponse<Any>>() {
    override fun onError(throwable: Throwable?) {}
    override fun onSuccess(response: Response<ApiResponse<Any>>?) {}
}
