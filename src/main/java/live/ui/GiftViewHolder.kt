/*
 * Holds the four views of one gift row, looked up once by ID when the holder is created.
 * GiftAdapter's binding can then set the image and texts without searching the layout again.
 */
package live.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R

class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: SimpleDraweeView
    val num: AppCompatTextView
    val name: AppCompatTextView
    val price: AppCompatTextView

    init {
        icon = itemView.findViewById<SimpleDraweeView>(R.id.iv_gift)
        num = itemView.findViewById<AppCompatTextView>(R.id.tv_gift_num)
        name = itemView.findViewById<AppCompatTextView>(R.id.tv_gift_name)
        price = itemView.findViewById<AppCompatTextView>(R.id.tv_gift_price)
    }
}
