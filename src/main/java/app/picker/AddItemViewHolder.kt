/*
 * Binds the fixed add tile. It shows a remote add icon stretched to the view bounds, inset by
 * padding, and gives the selection view the unselected background.
 */
package app.picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.widget.DensityUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import image3.ImageHelper
import image3.ImageOptions

class AddItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imageView: SimpleDraweeView = itemView.findViewById(R.id.sdv_pic)
    val selectedView: View = itemView.findViewById(R.id.view_is_selected)
    private val addIconUrl: String = "https://static.example/fix/sc/ic_add_dianpian.png"
    /**
     * 23 dp converted to pixels for the device density. bind applies it on all four sides, so the
     * icon sits inside the tile rather than filling it.
     */
    private val padding: Int = DensityUtils.dp2px(itemView.context, 23.0f)

    fun bind() {
        ImageHelper.displayUrlWithOptions(
            imageView,
            addIconUrl,
            ImageOptions.Builder()
                .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build()
        )
        imageView.setPadding(padding, padding, padding, padding)
        selectedView.setBackgroundResource(R.drawable.bg_withdraw_unselected)
    }
}
