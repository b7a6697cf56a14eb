/*
 * Binds one tool entry: its title, its icon and an optional badge. It also routes taps on the
 * entry. The badge text, color and shape come from whichever tip is present. When both tips exist,
 * the message text is shown but the activity tip's shape, margin and color are applied last and
 * win. Taps go through a throttled listener that dispatches the item's action, or posts a
 * notification for the private_room id, and then sends a pingback when block and rseat are set.
 */
package app.mine.tool

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.action.ActionRouter
import app.adapter2.ItemViewHolder
import app.centerhome.CenterHomeReporter
import app.common.util.ThrottledClickListener
import app.widget.DensityUtils
import app.log10.DrawableUtils
import app.log10.GradientConfig
import app.notify.NotificationCenter
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.mine.ToolItem
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.utils.StringUtils
import image3.ImageHelper

class ToolItemViewHolder(view: View, adapter: ToolAdapter) :
    ItemViewHolder<ToolAdapter, ToolItem>(view, adapter) {
    private val rootView = view
    private val toolAdapter = adapter

    val icon: SimpleDraweeView = itemView.findViewById(R.id.sdv_icon)
    val title: TextView = itemView.findViewById(R.id.tv_title)
    val tips: TextView = itemView.findViewById(R.id.tv_tips)

    /**
     * Badge corner radius in pixels, computed once per holder from 6.5 dp.
     */
    private val tipRadius = DensityUtils.dpToPx(tips.context, 6.5f).toFloat()

    override fun bindItem(item: ToolItem?, pos: Int) {
        super.bindItem(item, pos)
        // With a null item, the views keep whatever they showed before, after the base bind.
        item ?: return

        title.text = item.title
        if (item.msgTips != null || item.activityTips != null) {
            tips.visibility = View.VISIBLE
            // The message tip's text takes precedence over the activity tip's.
            tips.text = item.msgTips?.tip ?: item.activityTips?.tip

            val gradientConfig = GradientConfig()
            var bgColor = Color.RED
            val layoutParams = tips.layoutParams as? ViewGroup.MarginLayoutParams
            if (item.msgTips != null) {
                // Message tip: one uniform radius and no margin offset.
                gradientConfig.radius = tipRadius.toInt()
                bgColor = StringUtils.parseColorSafe(item.msgTips!!.tipBg)
                layoutParams?.topMargin = 0
                layoutParams?.rightMargin = 0
            }
            if (item.activityTips != null) {
                // Activity tip: the last two values are 0 while the other six are the radius, and
                // the badge is lifted by one radius through a negative top margin.
                gradientConfig.cornerRadii =
                    floatArrayOf(tipRadius, tipRadius, tipRadius, tipRadius, tipRadius, tipRadius, 0f, 0f)
                bgColor = StringUtils.parseColorSafe(item.activityTips!!.tipBg)
                layoutParams?.topMargin = -tipRadius.toInt()
                layoutParams?.rightMargin = 0
            }
            gradientConfig.colors = intArrayOf(bgColor, bgColor)
            tips.background = DrawableUtils.applyGradient(tips.background, gradientConfig)
        } else {
            tips.visibility = View.GONE
        }

        ImageHelper.displayUrl(icon, item.image)

        // A new listener is made on each bind and captures the current item, which is passed as
        // both item and target.
        itemView.setOnClickListener(ToolItemClickListener(item, this, item))
    }

    class ToolItemClickListener(private val item: ToolItem, private val holder: ToolItemViewHolder, val target: ToolItem) :
        ThrottledClickListener() {
        override fun onSafeClick(v: View?) {
            // Any id other than exactly private_room, including an empty or null one, is routed
            // through ActionRouter with the item's action string.
            if (TextUtils.isEmpty(item.id) || !TextUtils.equals(item.id, "private_room")) {
                ActionRouter.getInstance()
                    .handleAction(holder.itemView.context, target.actionAsString, null)
            } else {
                // For private_room, a notification with fixed codes is posted instead, and no
                // action is routed.
                NotificationCenter.getInstance().notifyObservers(
                    2224,
                    1000008, "create_private_voice_room", ""
                )
            }
            // The pingback goes out only when block and rseat are both non-null; the routing above
            // has already run either way.
            if (target.rseat == null || target.block == null) {
                return
            }
            CenterHomeReporter.sendPingback(target.block!!, target.rseat!!)
        }

    }
}
