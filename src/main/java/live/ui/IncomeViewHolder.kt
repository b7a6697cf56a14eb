/*
 * Keeps the image view and three text views of one income row, found by ID when the holder is
 * created. AnchorIncomeAdapter fills them on each bind for the row's position.
 */
package live.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R

class IncomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val icon: SimpleDraweeView
    val num: AppCompatTextView
    val user: AppCompatTextView
    val cost: AppCompatTextView

    /**
     * These IDs must exist in item_anchor_profit_item, the layout the adapter inflates for this
     * holder.
     */
    init {
        icon = itemView.findViewById<SimpleDraweeView>(R.id.gift_iv)
        num = itemView.findViewById<AppCompatTextView>(R.id.gift_num)
        user = itemView.findViewById<AppCompatTextView>(R.id.send_gift_user)
        cost = itemView.findViewById<AppCompatTextView>(R.id.tv_gift_cost)
    }
}
