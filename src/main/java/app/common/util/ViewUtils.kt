/*
 * Shows a view or sets it GONE, and ignores null views.
 */
package app.common.util

import android.view.View

object ViewUtils {
    @JvmStatic
    fun setViewVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
