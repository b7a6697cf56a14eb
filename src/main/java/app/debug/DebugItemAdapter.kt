/*
 * Shows DebugItem rows in a RecyclerView. Each item's type picks a check or text view holder,
 * which is then bound with the item and its position. Rows alternate between two light background
 * colours. Every holder it creates gets the same ItemClickListener.
 */
package app.debug

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.liveroom.R

public class DebugItemAdapter(
    private val data: MutableList<DebugItem>,
    private val onItemClick: ItemClickListener
) : RecyclerView.Adapter<DebugItemViewHolder>() {

    /**
     * Created from the first parent's context and reused for every later row.
     */
    private var inflater: LayoutInflater? = null

    override fun onBindViewHolder(holder: DebugItemViewHolder, position: Int) {
        holder.itemView.setBackgroundColor(
            if (position % 2 == 0) {
                Color.parseColor("#f8f8f8")
            } else {
                Color.parseColor("#ffffff")
            }
        )
        holder.bind(data[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugItemViewHolder {
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.context)
        }
        // Any type other than TYPE_CHECK falls back to the text row, not only TYPE_TEXT.
        return if (viewType == DebugItem.TYPE_CHECK) {
            CheckableItemViewHolder(
                inflater!!.inflate(R.layout.debug_item_check, parent, false),
                onItemClick
            )
        } else {
            TextItemViewHolder(
                inflater!!.inflate(R.layout.debug_item_text, parent, false),
                onItemClick
            )
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * onCreateViewHolder uses this value to choose the layout.
     */
    override fun getItemViewType(position: Int): Int = data[position].getItemType()
}
