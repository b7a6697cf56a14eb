/*
 * Runnable posted thresholdMillis after an accepted click that marks that view id as enabled
 * again.
 */
package app.clicks

import android.view.View

internal class ClickResetTask(
    private val id: Int,
    private val listener: DebouncedClickListener,
    private val clickedView: View,
) : Runnable {
    override fun run() {
        listener.enabledIds.put(id, true)
    }
}
