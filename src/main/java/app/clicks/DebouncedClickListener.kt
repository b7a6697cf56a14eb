/*
 * Throttles clicks per view id. An accepted click disables its id, then posts ClickDispatchTask to
 * call onDebouncedClick on the main looper. It also posts ClickResetTask to re-enable the id after
 * thresholdMillis.
 */
package app.clicks

import android.os.Handler
import android.os.Looper
import android.util.SparseBooleanArray
import android.view.View

// Ignores further clicks on a view id until the threshold has elapsed.
abstract class DebouncedClickListener @JvmOverloads constructor(
    private val thresholdMillis: Long = DEFAULT_THRESHOLD,
) : View.OnClickListener {
    internal val enabledIds = SparseBooleanArray()

    override fun onClick(v: View) {
        val id = v.id
        // An id missing from the array counts as enabled. With 1500 ms, clicks at 0, 1000 and 1600
        // ms dispatch twice, because the reset is timed from the accepted click.
        if (enabledIds.get(id, true)) {
            enabledIds.put(id, false)
            mainHandler.post(ClickDispatchTask(v, this, v))
            mainHandler.postDelayed(ClickResetTask(id, this, v), thresholdMillis)
        }
    }

    abstract fun onDebouncedClick(v: View)

    private companion object {
        const val DEFAULT_THRESHOLD = 1500L

        val mainHandler = Handler(Looper.getMainLooper())
    }
}
