/*
 * Adapts a list of HomeGroupItem to a RecyclerView, where each item's type field picks its holder.
 * Type 10 gives a headline card, 5 a title, 14 and 15 the status holders, and any other value a
 * square card. updateItems either replaces the list or appends a page. The listener given to
 * setListener is handed to square cards only at bind time, so it should be set before rows are
 * bound.
 */
package app.follow4

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.follow.EmptyStatusHolder
import app.follow.LoginStatusHolder
import app.home.card2.callback.CardClickListener
import app.home.card2.HeadlineCardHolder
import app.home.card2.SquareCardHolder
import app.home.card2.TitleViewHolder
import com.iqiyi.ishow.beans.card.HomeGroupItem

class HomeGroupAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<HomeGroupItem>()
    private var listener: CardClickListener? = null

    fun updateItems(dataList: List<HomeGroupItem>?, refresh: Boolean) {
        // A null list changes nothing and sends no notification; an empty list with refresh still
        // clears the items.
        dataList?.let {
            if (refresh) {
                items.clear()
            }
            val start = items.size
            items.addAll(it)
            if (refresh) {
                notifyDataSetChanged()
            } else {
                // Only the appended range is announced: 20 items plus 10 new gives
                // notifyItemRangeInserted(20, 10).
                this.notifyItemRangeInserted(start, items.size - start)
            }
        }
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun typeAt(position: Int): Int {
        // positions outside the list report type 1
        if (position < 0 || position >= items.size) {
            return 1
        }
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Status holders for types 14 and 15 match no branch and receive no bind.
        when (holder) {
            is SquareCardHolder -> {
                holder.setCardListener(listener)
                holder.bind(items[position])
            }
            is HeadlineCardHolder -> {
                holder.onBind(items[position])
            }
            is TitleViewHolder -> {
                holder.onBind(items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        // item types as reported by HomeGroupItem.type; anything else is a square card
        return when (itemType) {
            10 -> HeadlineCardHolder(parent)
            5 -> TitleViewHolder(parent)
            14 -> EmptyStatusHolder(parent)
            15 -> LoginStatusHolder(parent)
            else -> SquareCardHolder(parent)
        }
    }

    fun setListener(listener: CardClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // There is no range check here, unlike typeAt; the RecyclerView only asks for positions
        // below getItemCount.
        return items[position].type
    }


}
