package app.view2

import android.view.View

/**
 * false maps to GONE, not INVISIBLE, so the view takes no layout space.
 */
fun View.setVisible(visible: Boolean) {
	visibility = when (visible) {
		true -> VISIBLE
		false -> GONE
	}
}
