/*
 * Forwards a click to onSafeClick only when more than minIntervalMillis (500 ms by default) has
 * passed since the last accepted click, so one exactly 500 ms later is dropped.
 */
package app.common.util

import android.view.View

abstract class ThrottledClickListener : View.OnClickListener {

    var lastClickTime = 0L
    var minIntervalMillis = 500L

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > minIntervalMillis) {
            lastClickTime = now
            onSafeClick(v)
        }
    }

    abstract fun onSafeClick(v: View?)
}
