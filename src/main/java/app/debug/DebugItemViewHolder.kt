/*
 * Base holder for debug rows; bind does nothing unless a subclass overrides it.
 */
package app.debug

import android.view.View
import androidx.recyclerview.widget.RecyclerView

public open class DebugItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    public open fun bind(item: DebugItem, pos: Int) {

    }
}
