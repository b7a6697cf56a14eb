/*
 * Holds the picture, number and name views of one prize row, and sets the row's layout width to
 * itemWidth when created.
 */
package app.pk2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R

class PrizeViewHolder(containerView: View, val itemWidth: Int) : RecyclerView.ViewHolder(containerView) {
    val picView: SimpleDraweeView = containerView.findViewById<SimpleDraweeView>(R.id.sdv_pic)
    val numView: TextView = containerView.findViewById<TextView>(R.id.tv_num)
    val nameView: TextView = containerView.findViewById<TextView>(R.id.tv_name)

    init {
        val layoutParams = containerView.layoutParams
        // layoutParams is null if the row was inflated without a parent; the width then stays as
        // inflated.
        layoutParams?.width = itemWidth
    }
}
