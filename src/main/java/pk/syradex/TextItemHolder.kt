package pk.syradex

import android.view.View
import android.widget.TextView
import app.adapter2.ItemViewHolder
import app.pelnevel.result.Action2

class TextItemHolder(
    view: View,
    adapter: BottomActionAdapter
) : ItemViewHolder<BottomActionAdapter, Action2>(view, adapter) {

    /**
     * Null when the row view is not a TextView; binding then sets no text.
     */
    private val textView = view as? TextView

    override fun bindItem(item: Action2?, pos: Int) {
        super.bindItem(item, pos)
        textView?.text = item?.text
    }
}
