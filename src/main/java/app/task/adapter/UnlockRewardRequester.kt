/*
 * Serves the reward dialog for one level. It fetches unlock-reward details through the fragment's
 * view model and answers with the data on success. On failure it refreshes the fragment and toasts
 * the message. Unlocking is handed to the injected unlockAction.
 */
package app.task.adapter

import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.dialog3.PelmeTorRewardDialog
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.task.UnlockLevelRewardDetail
import outcome.ApiResponse

internal class UnlockRewardRequester(
    private val fragment: ClassTaskFragment,
    private val levelId: String,
    private val unlockAction: ((Boolean, String) -> Unit) -> Unit
) : PelmeTorRewardDialog.PelmeTorRewardListener {
    override fun requestDetail(callback: PelmeTorRewardDialog.RewardDetailCallback?) {
        val viewModelOf =
            ClassTaskFragment.getViewModelOf(fragment)
        val mutableLiveData: LiveData<ApiResponse<UnlockLevelRewardDetail>?> =
            viewModelOf.fetchUnlockLevelReward(
                ClassTaskFragment.getAuthCookieOf(
                    fragment,
                    true
                ), levelId
            )
        // The fragment is the lifecycle owner, so responses are delivered only while it is active,
        // and each one is handled again on every emission.
        mutableLiveData.observe(fragment) { response ->
            onUnlockResponse(
                callback,
                fragment,
                response
            )
        }
    }

    override fun unlock(callback: PelmeTorRewardDialog.UnlockResultListener?, isNewUser: Int, isFirstUnlock: Int) {
        // isNewUser and isFirstUnlock are not used; only the wrapped listener reaches
        // unlockAction.
        unlockAction(RewardCallbackNestedForwarder(callback))
    }

    private fun onUnlockResponse(
        callback: PelmeTorRewardDialog.RewardDetailCallback?,
        fragment: ClassTaskFragment,
        response: ApiResponse<UnlockLevelRewardDetail>?
    ) {
        // Success hands response.data to the dialog, and nothing happens without a callback.
        if (response != null && response.isSuccessful) {
            if (callback != null) {
                callback.onDetailReady(response.data)
            }
        } else {
            // On any failure, including a null response, the fragment refreshes. A toast appears
            // only when a non-empty message exists.
            fragment.refreshData()
            if (response != null) {
                if (!TextUtils.isEmpty(response.msg)) {
                    ToastHelper.showText(response.msg)
                }
            }
        }
    }
}
