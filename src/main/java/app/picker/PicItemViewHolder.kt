/*
 * Binds one picture cell. It loads the item's file path into the drawee view with corner radius 3,
 * and shows the selection overlay only while the item is selected, removing the overlay from
 * layout otherwise.
 */
package app.picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import image3.ImageHelper
import image3.ImageOptions

class PicItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: SimpleDraweeView = itemView.findViewById(R.id.sdv_pic)
    private val selectedView: View = itemView.findViewById(R.id.view_is_selected)

    fun bind(item: PicItem) {
        ImageHelper.displayUrlWithOptions(
            imageView,
            item.filePath,
            ImageOptions.Builder()
                .setCornerRadius(3f)
                .build()
        )
        selectedView.visibility = if (item.selected) View.VISIBLE else View.GONE
    }
}
