/*
 * Extension that maps true to VISIBLE and false to GONE, so hidden views take no layout space.
 */
package app.view2

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

fun View.setVisible(visible: Boolean) {
	visibility = when (visible) {
		true -> VISIBLE
		false -> GONE
	}
}
