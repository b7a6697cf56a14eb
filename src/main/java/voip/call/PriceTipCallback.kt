/*
 * Hands the caller the price tip string from the reply, or null on a thrown error.
 */
package voip.call

import app.net3.ResponseCallback
import com.iqiyi.melmetor.voip.model.PriceTips
import outcome.ApiResponse
import retrofit2.Response

class PriceTipCallback(
        private val callback: (String?) -> Unit
) : ResponseCallback<ApiResponse<PriceTips>>() {
    override fun onError(t: Throwable?) {
        callback(null)
    }

    override fun onSuccess(response: Response<ApiResponse<PriceTips>>?) {
        // There is no success check, so a failed reply that still carries data yields its tip;
        // null comes back if the response, body or data is missing.
        callback(response?.body()?.data?.priceTip)
    }
}
