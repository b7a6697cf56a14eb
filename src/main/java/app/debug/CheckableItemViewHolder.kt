package app.debug

import android.view.View
import android.widget.CheckedTextView
import com.iqiyi.ishow.liveroom.R

public class CheckableItemViewHolder(
    view: View,
    private val onItemClick: ItemClickListener
) : DebugItemViewHolder(view) {

    private val checkedTextView: CheckedTextView = view.findViewById(R.id.ctv_item)

    override fun bind(
        item: DebugItem,
        pos: Int
    ) {
        checkedTextView.isChecked = item.isChecked()
        checkedTextView.text = item.getText()
        // The item's stored flag is never updated here, so the value passed is the view's current
        // checked state.
        checkedTextView.setOnClickListener() { view ->
            checkedTextView.toggle()
            item.getListener()?.onCheckedChanged(view, checkedTextView.isChecked)
            // pos is the position at bind time.
            onItemClick?.onItemClick(view, pos, DebugItem.TYPE_CHECK)
        }
    }

}
