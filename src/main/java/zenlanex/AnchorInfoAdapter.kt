/*
 * Binds a list of AnchorInfoItem rows for one anchor, whose id is fixed when the adapter is built.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder passes each item and that id to
 * AnchorInfoHolder.bind. bind fills in the live tag, the name with its level, the experience bar
 * and text, a medal image that sizes itself, a fixed background and a bordered avatar. Tapping any
 * row opens the live room of the constructor's anchor, whatever item the row shows.
 */
package zenlanex

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import image3.ImageOptions
import app.imageresize.ResizingControllerListener
import app.widget.DensityUtils
import recycler.BaseRecyclerAdapter

/**
 * The same anchorId is used by every row; the items only supply what is displayed.
 */
class AnchorInfoAdapter(private val anchorId: String) : BaseRecyclerAdapter<AnchorInfoItem, AnchorInfoAdapter.AnchorInfoHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AnchorInfoHolder {
        val view = inflater.inflate(R.layout.item_anchorinfo_lg, parent, false)
        return AnchorInfoHolder(view)
    }

    override fun onBindViewHolder(holder: AnchorInfoHolder, data: AnchorInfoItem) {
        holder.bind(data, anchorId)
    }

    /**
     * Child views are looked up once per holder, while bind may run many times on the same holder
     * as RecyclerView reuses it.
     */
    class AnchorInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: SimpleDraweeView = itemView.findViewById(R.id.lg_background)
        val anchorIcon: SimpleDraweeView = itemView.findViewById(R.id.anchor_icon)
        val livingTag: ImageView = itemView.findViewById(R.id.living_tag)
        val anchorName: TextView = itemView.findViewById(R.id.anchor_name)
        val medalView: SimpleDraweeView = itemView.findViewById(R.id.mdeal_view)
        val levelProgress: ProgressBar = itemView.findViewById(R.id.pb_group_level_progress)
        val leftExp: TextView = itemView.findViewById(R.id.left_exp)
        fun bind(data: AnchorInfoItem, anchorId: String) {
            // Both branches set visibility, because a reused holder may still show the tag from an
            // earlier item.
            if (data.info.is_live == 1) {
                livingTag.visibility = View.VISIBLE
                ImageHelper.displayResource(livingTag, R.drawable.ic_follow_list_living)
            } else {
                livingTag.visibility = View.GONE
            }
            anchorName.text = data.info.fans_name + " Lv" + data.info.fans_level
            levelProgress.max = data.info.fans_max_experience
            // The bar shows experience already earned toward the next level: with a max of 1000
            // and 300 left, progress is 700 of 1000.
            levelProgress.progress = data.info.fans_max_experience - data.info.fans_left_experience
            // Zero remaining experience counts as the top level and shows a fixed label instead of
            // the remaining-amount text.
            if (data.info.fans_left_experience == 0) {
                leftExp.text = "已满级"
            } else {
                leftExp.text = "近30日真爱值" + data.info.fans_experience + ",还需" + data.info.fans_left_experience + "升级"
            }
            // The params are captured before loading so the listener changes this same object and
            // then writes it back to trigger a new layout.
            val layoutParams = medalView.layoutParams
            ImageHelper.displayUrlWithOptions(medalView, data.info.title_url, ImageOptions.ImageOptionsBuilder()
                    .setListener(object : ResizingControllerListener() {
                        override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                            super.onFinalImageSet(id, imageInfo, animatable)
                            if (imageInfo == null) {
                                return
                            }
                            if (imageInfo is ImageInfo) {
                                val width = imageInfo.width
                                val height = imageInfo.height
                                // For a view 40 px tall and a 120×60 image, the width becomes 40 /
                                // 60 × 120 = 80 px; a non-positive size skips the resize, so the
                                // height is never a zero divisor.
                                if (width > 0 && height > 0) {
                                    // Keep the view's height and match the image's aspect ratio
                                    layoutParams.width = (layoutParams.height.toFloat() / height * width).toInt()
                                    medalView.layoutParams = layoutParams
                                }
                            }
                        }
                    }).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build())
            // FIT_XY stretches the fixed background image to the view's bounds, whatever its own
            // proportions.
            ImageHelper.displayUrlWithOptions(background, "http://images.example/fix/sc/bj_3x.png", ImageOptions.ImageOptionsBuilder()
                    .setAspectRatio(-1F)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build()
            )
            // Progressive loading lets the avatar render coarse scans first; the border is
            // semi-transparent white, 2 dp converted to pixels for the device density.
            ImageHelper.displayUrlWithOptions(anchorIcon, data.info.anchor_icon, ImageOptions.ImageOptionsBuilder()
                    .setProgressiveEnabled(true)
                    .setBorder(Color.parseColor("#b3ffffff"), DensityUtils.dpToPx(itemView.context, 2F).toFloat())
                    .build())
            // The listener is replaced on every bind, so it reflects the current item;
            // is_live.toString() equals "1" exactly when is_live == 1, matching the tag check
            // above.
            itemView.setOnClickListener {
                val intent = LiveRoomIntent()
                intent.user_id = anchorId
                QXRoute.toLiveRoomActivity(itemView.context, intent, TextUtils.equals(data.info.is_live.toString(),"1"))
            }
        }
    }
}
