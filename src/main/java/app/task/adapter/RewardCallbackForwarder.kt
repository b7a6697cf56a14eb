/*
 * Passes the unlock result on to the listener when one is given, otherwise drops it.
 */
package app.task.adapter

import app.dialog3.PelmeTorRewardDialog

internal class RewardCallbackForwarder(private val callback: PelmeTorRewardDialog.UnlockResultListener?) : (Boolean, String) -> Unit {
    public override fun invoke(result: Boolean, message: String) {
        callback?.onUnlockResult(result, message)
    }
}
