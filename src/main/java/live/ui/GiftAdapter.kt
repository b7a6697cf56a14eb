/*
 * Shows gift entries in a RecyclerView with an image, a count, a name and a price joined to its
 * unit. Data enters only through updateItems, which clears the list when refresh is true and
 * otherwise appends, then redraws every row.
 */
package live.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.beans.income.GiftItem
import com.iqiyi.melmetor.R
import image3.ImageHelper

class GiftAdapter : RecyclerView.Adapter<GiftViewHolder>() {
    @JvmField
    var itemWidth: Int = 240

    val gifts = ArrayList<GiftItem>()

    fun updateItems(dataList: List<GiftItem>?, refresh: Boolean) {
        // A null list leaves the current items and the display unchanged.
        dataList ?: return
        if (refresh) {
            gifts.clear()
        }
        gifts.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        val item = gifts[position]
        ImageHelper.displayUrl(holder.icon, item.product_pic)
        holder.num.text = item.product_num
        holder.name.text = item.product_name
        // Price and unit are joined with no separator, so a price of "10" with unit "U" shows as
        // "10U".
        holder.price.text = String.format("%s%s", item.price, item.unit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_anchor_live_gift, parent, false)
        return GiftViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    fun setItemWidth(width: Int) {
        itemWidth = width
    }
}
