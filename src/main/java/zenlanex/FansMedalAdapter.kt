/*
 * Binds each fan-medal row in one of two modes. With no expired-medal URL, it fills a GridView
 * through a new jalsaria.medal.FansMedalAdapter. Otherwise it hides the grid, shows the
 * description, and loads the expired medal image.
 */
package zenlanex

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import image3.ImageOptions
import recycler.BaseRecyclerAdapter

class FansMedalAdapter : BaseRecyclerAdapter<FansMedalInfoItem, FansMedalAdapter.FansMedalHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FansMedalHolder {
        val view = inflater.inflate(R.layout.item_fans_medal_lg, parent, false)
        return FansMedalHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: FansMedalHolder, item: FansMedalInfoItem) {
        holder.bind(item)
    }

    class FansMedalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medalGrid: GridView = itemView.findViewById(R.id.gridView)
        val expireMedalImage: SimpleDraweeView = itemView.findViewById(R.id.fans_expire_medal)
        val expireDesc: TextView = itemView.findViewById(R.id.fans_expire_des)
        lateinit var adapter: jalsaria.medal.FansMedalAdapter


        fun bind(item: FansMedalInfoItem) {
            // TextUtils.isEmpty treats both null and an empty string as no expired medal, which
            // selects the grid.
            if (TextUtils.isEmpty(item.fansExpireMedal)) {
                // A new inner adapter is built on every bind. filterNotNull drops null medal
                // entries, while a null list is passed on as null.
                adapter = jalsaria.medal.FansMedalAdapter(
                    itemView.context,
                    item.fansInfoBean?.filterNotNull(),
                    item.anchorId,
                    item.anchorName,
                    item.fmgr
                )
                medalGrid.visibility = View.VISIBLE
                expireDesc.visibility = View.GONE
                expireMedalImage.visibility = View.GONE
                // A transparent selector stops the grid from drawing its default highlight on
                // touched cells.
                medalGrid.selector = ColorDrawable(Color.TRANSPARENT)
                medalGrid.adapter = adapter
                adapter.notifyDataSetChanged()
            } else {
                // Visibility is set in both branches because the holder may be reused for a row of
                // the other mode.
                medalGrid.visibility = View.GONE
                expireDesc.visibility = View.VISIBLE
                expireMedalImage.visibility = View.VISIBLE
                val options = ImageOptions.Builder()
                    .setAspectRatio(-1.0f)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build()
                // Fit-center scaling shows the whole image inside the view without cropping.
                ImageHelper.displayUrlWithOptions(expireMedalImage, item.fansExpireMedal, options)
            }
        }
    }
}
