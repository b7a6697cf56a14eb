/*
 * Shows an Action's text in a row whose root view is expected to be a TextView.
 */
package pk.syradex

import android.view.View
import android.widget.TextView
import app.adapter2.ItemViewHolder
import app.pelnevel.result.Action

class TextItemHolder(
    view: View,
    adapter: BottomActionAdapter
) : ItemViewHolder<BottomActionAdapter, Action>(view, adapter) {

    /**
     * If the root is not a TextView this is null, and bindItem then sets no text.
     */
    private val textView = view as? TextView

    override fun bindItem(item: Action?, pos: Int) {
        super.bindItem(item, pos)
        textView?.text = item?.text
    }
}
