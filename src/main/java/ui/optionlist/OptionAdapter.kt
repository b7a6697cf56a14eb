/*
 * Shows each OptionItem as a row with title, subtitle and switch, and passes user toggles to an
 * optional listener. replaceItems swaps the whole list and redraws every row. Each bind sets the
 * switch state, then attaches a handler that looks up the row's item when the toggle happens.
 */
package ui.optionlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.liveroom.R

class OptionAdapter : RecyclerView.Adapter<OptionViewHolder>() {

    private var listener: OptionCheckListener? = null
    /**
     * Public list; replaceItems is the change path that also tells the view to redraw.
     */
    val items = ArrayList<OptionItem>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OptionViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_option_switch, parent, false)
        return OptionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.titleView.text = items[position].option.title
        holder.subtitleView.text = items[position].option.subtitle
        holder.switchView.setCheckedImmediatelyNoEvent(items[position].switchOn)
        // A new handler is set on every bind, so a recycled row reports against the item it
        // currently shows.
        holder.switchView.setOnCheckedChangeListener { button, checked ->
            handleCheckChanged(holder, button, checked)
        }
    }

    fun setListener(listener: OptionCheckListener?) {
        this.listener = listener
    }

    fun replaceItems(items: List<OptionItem>) {
        this.items.clear()
        this.items.addAll(items)
        // The whole list is redrawn because old and new contents are not compared.
        notifyDataSetChanged()
    }

    /**
     * Uses adapterPosition at toggle time rather than the bound position. The item's switchOn is
     * not updated here, so the listener must do that if the state should persist across rebinds.
     */
    private fun handleCheckChanged(holder: OptionViewHolder, button: CompoundButton, checked: Boolean) {
        listener?.onOptionChecked(
            holder,
            items[holder.adapterPosition],
            checked
        )
    }

}
