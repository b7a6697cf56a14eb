/*
 * Passes a user's icon, nickname and id from the profile's basic section to the caller. The lambda
 * runs only when the reply counts as successful.
 */
package voip.call

import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.UserProfileEntity
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Response

class UserInfoCallback(
        private val callback: (String, String?, String?) -> Unit
) : ResponseCallback<ApiResponse<UserProfileEntity>>() {
    override fun onError(t: Throwable?) {
        // Failures are ignored.
    }

    override fun onSuccess(response: Response<ApiResponse<UserProfileEntity>>?) {
        if (ResultMapper.fromResponse(response).success) {
            // A reply without data or a basic section also ends here without a callback.
            response?.body()?.data?.basic?.let {
                callback(it.userIcon, it.nickName, it.userId)
            }
        }
    }
}
