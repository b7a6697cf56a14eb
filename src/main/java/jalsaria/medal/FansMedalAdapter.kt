/*
 * Renders a nullable list of fan-medal entries as recycled list rows, each showing optional expiry
 * text, a remotely loaded icon resized to its image's aspect ratio, and tags or buttons picked by
 * medal type and status. getView inflates a row only when no recycled view is given, caches its
 * child views in a ViewHolder kept in the view's tag, and reuses that holder afterwards. The on
 * and off buttons pass the anchor id with a status code to AppConfigManager, and the exchange
 * button opens a credit mall dialog through the supplied FragmentManager.
 */
package jalsaria.medal

import android.content.Context
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.imageresize.ResizingControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.jalsaria.model.JalsaRiaDetail
import image3.ImageHelper
import image3.ImageOptions.ImageOptionsBuilder
import jalsaria.JalsaRiaDialogs

/**
 * A null data list behaves as empty, and a null anchorId turns the on and off clicks into no-ops.
 */
class FansMedalAdapter(
    val context: Context,
    val data: List<JalsaRiaDetail.FansMedalListBean>?,
    val anchorId: String?,
    val anchorName: String?,
    val fmgr: FragmentManager) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var view: View
        var holder: ViewHolder
        // attachToRoot is false because the list itself adds the returned row to the parent.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_fans_medal, parent, false)
            holder = ViewHolder()

            holder.paosaoMedalOnTag = view.findViewById<ImageView>(R.id.paosao_medal_on_tag)
            holder.fansMedalOnTag = view.findViewById<ImageView>(R.id.fans_medal_on_tag)
            holder.medalIcon = view.findViewById<SimpleDraweeView>(R.id.medal_icon)
            holder.expireTime = view.findViewById<TextView>(R.id.expire_time_tv)
            holder.fansMedalOffDes = view.findViewById<TextView>(R.id.fans_medal_off_des)
            holder.fansMedalOnDes = view.findViewById<TextView>(R.id.fans_medal_on_des)
            holder.paosaoMedalToOnBTN = view.findViewById<TextView>(R.id.paosao_medal_to_on_btn)
            holder.paosaoMedalToOffBTN = view.findViewById<TextView>(R.id.paosao_medal_to_off_btn)

            holder.exchangeBTN = view.findViewById<TextView>(R.id.exchange_btn)

            view.tag = holder

        } else {
            view = convertView
            // Every row this adapter inflates carries a ViewHolder tag, so the cast holds for
            // views it created.
            holder = convertView.tag as ViewHolder
        }

        // bean is null only when data is null, and then getCount returns 0, so rows are not
        // requested.
        val bean = data?.get(position)

        // isEmpty treats both null and "" as empty, so either hides the expiry text.
        if (!TextUtils.isEmpty(bean?.msg)) {
            holder.expireTime.visibility = View.VISIBLE
            holder.expireTime.text = bean?.msg
        } else {
            holder.expireTime.visibility = View.GONE
        }

        bean?.let {

            // The same params object is captured here and changed later inside the load listener,
            // after the image arrives.
            val layoutParams1 = holder.medalIcon.layoutParams

            ImageHelper.displayUrlWithOptions(holder.medalIcon,
                bean.pic,
                ImageOptionsBuilder()
                    .setListener(object : ResizingControllerListener() {

                        // Keeps the icon's height and scales its width to the loaded image's aspect ratio
                        override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                            super.onFinalImageSet(id, imageInfo, animatable)

                            imageInfo?: return
                            if (imageInfo is ImageInfo) {
                                val width = imageInfo.width
                                val height = imageInfo.height
                                // Skipping zero sizes avoids dividing by a zero height.
                                if (width > 0 && height > 0) {
                                    // For example, a row height of 40 and a 120x60 image give 40 /
                                    // 60 * 120 = 80 px width; this only makes sense when the icon
                                    // has a fixed pixel height.
                                    layoutParams1.width = (layoutParams1.height.toFloat() / height * width).toInt()
                                    holder.medalIcon.layoutParams = layoutParams1
                                }
                            }

                        }
                    })
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build())

            // Tags and buttons start hidden; only types "2" and "0"/"1" show any of them.
            holder.paosaoMedalOnTag.visibility = View.GONE
            // Resetting every widget is needed because recycled rows would otherwise keep the tags
            // and buttons shown for an earlier entry.
            holder.paosaoMedalToOffBTN.visibility = View.GONE
            holder.paosaoMedalToOnBTN.visibility = View.GONE
            holder.exchangeBTN.visibility = View.GONE
            holder.fansMedalOnTag.visibility = View.GONE
            holder.fansMedalOnDes.visibility = View.GONE
            holder.fansMedalOffDes.visibility = View.GONE
            // A null or unknown medal type leaves every tag and button hidden.
            when (bean?.medal_type) {

                "2" -> {//泡泡勋章
                    // For this type, status "1" shows the on tag with a turn-off button, "2" a
                    // turn-on button, "0" the exchange button, and any other status nothing.
                    when (bean?.medal_status) {

                        "1" -> {//开启
                            holder.paosaoMedalOnTag.visibility = View.VISIBLE
                            holder.paosaoMedalToOffBTN.visibility = View.VISIBLE
                        }

                        "2" -> {//关闭
                            holder.paosaoMedalToOnBTN.visibility = View.VISIBLE
                        }

                        "0" -> {//可兑换
                            holder.exchangeBTN.visibility = View.VISIBLE
                        }

                    }
                }

                "0", "1" -> {//守护,粉丝勋章
                    // Guardian and fan medals get no toggle buttons; the on and off states only
                    // show descriptive text and the on tag.
                    when (bean?.medal_status) {

                        "1" -> {//开启
                            holder.fansMedalOnTag.visibility = View.VISIBLE
                            holder.fansMedalOnDes.visibility = View.VISIBLE
                        }

                        "2" -> {//关闭
                            holder.fansMedalOffDes.visibility = View.VISIBLE

                        }

                        "0" -> {//可兑换
                            holder.exchangeBTN.visibility = View.VISIBLE
                        }

                    }
                }

                else -> {

                }

            }

        }

        // Listeners are reassigned on every bind, replacing the previous ones, and they use only
        // adapter fields, not the row's bean.
        holder.paosaoMedalToOffBTN.setOnClickListener { onOffButtonClick(it) }
        holder.paosaoMedalToOnBTN.setOnClickListener { onOnButtonClick(it) }

        holder.exchangeBTN.setOnClickListener { onExchangeClick(it) }

        return view
    }

    override fun getItem(position: Int): Any? {
        return data?.get(position)
    }

    /**
     * Using the position as the id means ids are not stable when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    private fun onOffButtonClick(v: View) {
        // Sends status code 2, the same code the row reads as the off status; the on button sends
        // 1.
        anchorId?.let { AppConfigManager().changeMedalStatus(2, it) }
    }

    private fun onOnButtonClick(v: View) {
        anchorId?.let { AppConfigManager().changeMedalStatus(1, it) }
    }

    private fun onExchangeClick(v: View) {
        // anchorId is forwarded even when null.
        JalsaRiaDialogs.getInstance().showCreditMall(fmgr, anchorId)
    }

    /**
     * Every lateinit field is assigned when the row is inflated, before any bind reads it.
     */
    class ViewHolder {
        lateinit var paosaoMedalOnTag: ImageView
        lateinit var fansMedalOnTag: ImageView
        lateinit var medalIcon: SimpleDraweeView
        lateinit var expireTime: TextView
        lateinit var fansMedalOffDes: TextView
        lateinit var fansMedalOnDes: TextView
        lateinit var paosaoMedalToOnBTN: TextView
        lateinit var paosaoMedalToOffBTN: TextView
        lateinit var exchangeBTN: TextView
    }

}
