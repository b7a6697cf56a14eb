/*
 * Caches the three image views and three text views of a balance row, looked up once from the item
 * view so a binder can fill them directly.
 */
package app.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R.id as ViewIds

class BalanceViewHolder(itemView: View) : RecyclerView.ViewHolder(
    itemView
) {
    val qidouBalanceView: SimpleDraweeView
    val diamondBalanceView: SimpleDraweeView
    val kingPointsView: SimpleDraweeView
    val qidouText: TextView
    val diamondText: TextView
    val kingPointsText: TextView

    /**
     * All six lookups run once, when the holder is constructed, so rebinding a recycled row only
     * writes to these fields.
     */
    init {
        qidouBalanceView = itemView.findViewById(ViewIds.sdv_qidou_balance)
        diamondBalanceView = itemView.findViewById(ViewIds.sdv_diamond_balance)
        kingPointsView = itemView.findViewById(ViewIds.sdv_king_points)
        qidouText = itemView.findViewById(ViewIds.tv_qidou)
        diamondText = itemView.findViewById(ViewIds.tv_diamond)
        kingPointsText = itemView.findViewById(ViewIds.tv_king_points)
    }

}
