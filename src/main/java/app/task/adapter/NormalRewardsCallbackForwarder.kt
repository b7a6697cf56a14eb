/*
 * Passes the boolean and string result on to the wrapped rewards-dialog callback, doing nothing
 * when it is null.
 */
package app.task.adapter

import app.dialog3.NormalRewardsDialog

internal class NormalRewardsCallbackForwarder(private val callback: NormalRewardsDialog.ResultCallback?) : (Boolean, String) -> Unit {
    public override fun invoke(p1: Boolean, p2: String) {
        if (callback != null) {
            callback.onResult(p1, p2)
        }
    }
}
