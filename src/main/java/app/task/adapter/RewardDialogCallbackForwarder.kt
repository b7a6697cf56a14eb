/*
 * Relays the success flag and message to the unlock listener, skipping the call when the listener
 * is null.
 */
package app.task.adapter

import app.dialog3.PelmeTorRewardDialog

internal class RewardDialogCallbackForwarder(private val callback: PelmeTorRewardDialog.UnlockResultListener?) : (Boolean, String) -> Unit {
    public override fun invoke(success: Boolean, message: String) {
        if (callback != null) {
            callback.onUnlockResult(success, message)
        }
    }
}
