/*
 * Receives a clicked row's view, its adapter position and its row type.
 */
package app.debug

import android.view.View

public interface ItemClickListener {

    public fun onItemClick(view: View, pos: Int, type: Int)
}
