/*
 * Binds ValidItem rows showing a name, an optional description, an avatar with a default photo, a
 * live tag, a medal that sizes itself, and an auto-light button. The button's label, style and
 * dialog depend on the item's statuses. The adapter's fragment manager flows through
 * onBindViewHolder into ValidItemHolder.bind, where click lambdas capture it for AutoLightDialog.
 * Row taps open the detail screen; avatar taps open the live room when the anchor is live, and the
 * detail screen otherwise.
 */
package zenlanex

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.core.aroute.intent.JalsaRiaDetailIntent
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import image3.ImageOptions
import app.imageresize.ResizingControllerListener
import compat.ColorCompat
import jalsaria.dialog.AutoLightDialog
import recycler.BaseRecyclerAdapter

/**
 * Rows open AutoLightDialog through the FragmentManager set by setFragmentManager.
 */
class ValidItemAdapter : BaseRecyclerAdapter<ValidItem, ValidItemAdapter.ValidItemHolder>() {
    /**
     * Stays null until setFragmentManager is called; each row captures the value at bind time, so
     * rows bound earlier keep null.
     */
    private var fragmentManager: FragmentManager? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ValidItemHolder {
        val view = inflater.inflate(R.layout.item_valid_lg_item, parent, false)
        return ValidItemHolder(view)
    }

    override fun onBindViewHolder(holder: ValidItemHolder, data: ValidItem) {
        holder.bind(data, fragmentManager)
    }

    fun setFragmentManager(fm: FragmentManager) {
        fragmentManager = fm
    }

    /**
     * Child views are looked up once; bind resets every view state and listener because holders
     * are reused across items.
     */
    class ValidItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val anchorIcon: SimpleDraweeView = itemView.findViewById(R.id.anchor_icon)
        val autoLightButton: TextView = itemView.findViewById(R.id.tv_auto_light)
        val livingTag: ImageView = itemView.findViewById(R.id.living_tag)
        val anchorName: TextView = itemView.findViewById(R.id.anchor_name)
        val jalsariaLevel: SimpleDraweeView = itemView.findViewById(R.id.jalsaria_level)
        val anchorDesc: TextView = itemView.findViewById(R.id.anchor_desc)

        fun bind(data: ValidItem, fragmentManager: FragmentManager?) {
            anchorName.text = data.info.nickName
            // TextUtils.isEmpty treats null as empty, so a missing message also hides the
            // description line.
            if (TextUtils.isEmpty(data.info.msgStr)) {
                anchorDesc.visibility = View.GONE
            } else {
                anchorDesc.visibility = View.VISIBLE
                anchorDesc.text = data.info.msgStr
            }
            // The default photo is both the placeholder while loading and the fallback when the
            // avatar fails to load.
            ImageHelper.displayUrlWithOptions(anchorIcon, data.info.userIcon, ImageOptions.ImageOptionsBuilder().setProgressiveEnabled(true)
                    .setFailureResId(R.drawable.default_user_photo_man)
                    .setPlaceholderResId(R.drawable.default_user_photo_man).build())
            // isLive is a string here, so only exactly "1" counts as live.
            if (TextUtils.equals(data.info.isLive, "1")) {
                livingTag.visibility = View.VISIBLE
                ImageHelper.displayResource(livingTag, R.drawable.ic_follow_list_living)
            } else {
                livingTag.visibility = View.GONE
            }
            // autoStatus 1 shows the active style, with secondary-colored text and a stroke
            // background; its click opens the light dialog with false as the third argument, while
            // the other branch passes true.
            if (data.info.autoStatus == 1) {
                autoLightButton.text = "自动点亮中"
                autoLightButton.setTextColor(ColorCompat.getColor(autoLightButton.context, R.color.app_text_secondary_color))
                autoLightButton.setBackgroundResource(R.drawable.task_group_item_btn_bg_stroke)
                autoLightButton.setOnClickListener {
                    AutoLightDialog.newInstanceForLight(data.info.userId, 101, false, 0).showDialog(fragmentManager)
                }
            } else {
                autoLightButton.text = "自动点亮"
                autoLightButton.setTextColor(Color.WHITE)
                autoLightButton.setBackgroundResource(R.drawable.task_group_item_btn_bg)
                autoLightButton.setOnClickListener {
                    // The fans-status check runs at click time against the captured item: status 2
                    // opens the fans variant of the dialog, and any other value opens the light
                    // variant.
                    if (data.info.fansStatus == 2) {
                        AutoLightDialog.newInstanceForFans(data.info.userId, true, 100).showDialog(fragmentManager)
                    } else {
                        AutoLightDialog.newInstanceForLight(data.info.userId, 101, true, 0).showDialog(fragmentManager)
                    }
                }
            }
            // The medal keeps its view height and takes its width from the image ratio, for
            // example a 30 px height and a 90×45 image give a 60 px width.
            val layoutParams = jalsariaLevel.layoutParams
            ImageHelper.displayUrlWithOptions(jalsariaLevel, data.info.fansMedalUrl, ImageOptions.ImageOptionsBuilder()
                    .setListener(object : ResizingControllerListener() {
                        override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                            super.onFinalImageSet(id, imageInfo, animatable)
                            if (imageInfo == null) {
                                return
                            }
                            if (imageInfo is ImageInfo) {
                                val width = imageInfo.width
                                val height = imageInfo.height
                                if (width > 0 && height > 0) {
                                    // Keep the view's height and match the image's aspect ratio
                                    layoutParams.width = (layoutParams.height.toFloat() / height * width).toInt()
                                    jalsariaLevel.layoutParams = layoutParams
                                }
                            }
                        }
                    }).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build())
            // Tapping the row opens the detail screen for this user id and nickname.
            itemView.setOnClickListener {
                QXRoute.toJalsaRiaDetailAty(itemView.context, JalsaRiaDetailIntent(data.info.userId, data.info.nickName))
            }
            // The avatar has its own listener, so taps on it take this path instead of the row's:
            // live anchors open their room with both user and room id, and others fall back to the
            // detail screen.
            anchorIcon.setOnClickListener {
                if(TextUtils.equals(data.info.isLive, "1")){
                    val liveRoomIntent = LiveRoomIntent()
                    liveRoomIntent.user_id = data.info.userId
                    liveRoomIntent.room_id = data.info.roomId
                    // Inside this branch the last flag is always true, since the same isLive check
                    // has just passed.
                    QXRoute.toLiveRoomActivity(itemView.context, liveRoomIntent, TextUtils.equals(data.info.isLive, "1"))
                }else{
                    QXRoute.toJalsaRiaDetailAty(itemView.context, JalsaRiaDetailIntent(data.info.userId, data.info.nickName))
                }
            }
        }
    }
}
