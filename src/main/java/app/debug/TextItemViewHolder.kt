/*
 * Binds a text row: sets the label and, when the row is tapped anywhere, calls the item's own
 * onClick first and then the shared listener with TYPE_TEXT and the row position.
 */
package app.debug

import android.view.View
import android.widget.TextView
import com.iqiyi.ishow.liveroom.R

public class TextItemViewHolder(
    view: View,
    private val onItemClick: ItemClickListener
) : DebugItemViewHolder(view) {

    private val textView: TextView = view.findViewById(R.id.tv_text)

    override fun bind(item: DebugItem, pos: Int) {
        textView.text = item.getText()

        // The listener is set again on each bind, so a recycled view reports the item and position
        // it was last bound to.
        itemView.setOnClickListener() { view ->
            item.getListener()?.onClick(view)
            onItemClick?.onItemClick(view, pos, DebugItem.TYPE_TEXT)
        }
    }
}
