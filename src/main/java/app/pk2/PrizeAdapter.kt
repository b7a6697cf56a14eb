/*
 * Adapter for the prize grid in PkShowBoxDialog. It binds each LuckyItem's picture, number and
 * name to a PrizeViewHolder. Every holder gets the same itemWidth, which showResult chose from the
 * list size. The list is fixed at construction and no update method exists, so the item count
 * always equals its size.
 */
package app.pk2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import image3.ImageHelper
import com.iqiyi.ishow.beans.LuckyItem
import com.iqiyi.ishow.liveroom.R

class PrizeAdapter(private val prizeList: List<LuckyItem>, private val itemWidth: Int) :
    RecyclerView.Adapter<PrizeViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PrizeViewHolder {
        return PrizeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_pk_box_prize,
                parent, false
            ), itemWidth
        )
    }

    override fun onBindViewHolder(
        holder: PrizeViewHolder,
        position: Int
    ) {
        val luckyItem = prizeList[position]
        ImageHelper.displayUrl(holder.picView, luckyItem.pic)
        holder.numView.text = luckyItem.num
        holder.nameView.text = luckyItem.name
    }

    override fun getItemCount(): Int {
        return prizeList.size
    }

}
