/*
 * Runnable that DebouncedClickListener posts to the main looper to deliver an accepted click to
 * onDebouncedClick.
 */
package app.clicks

import android.view.View

internal class ClickDispatchTask(
    private val view: View,
    private val listener: DebouncedClickListener,
    private val clickedView: View,
) : Runnable {
    override fun run() {
        listener.onDebouncedClick(view)
    }
}
