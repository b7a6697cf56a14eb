/*
 * Binds one RankInfo into a rank row: rank, avatar, name, consecutive-win count, score and a
 * score-type label chosen by weekType. The name's top margin is switched between its layout
 * default and 24dp depending on whether the wins line is shown. When the entry is live, a live
 * badge is shown and tapping the avatar opens that live room, unless the user is currently on a
 * mic segment. Every view is set on both branches of each condition, so a recycled holder does not
 * keep values from an earlier row.
 */
package pk.syradex

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.RankInfo
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.liveroom.R
import app.account2.LiveRoomState
import app.widget.DensityUtils
import app.log10.TextFormat
import app.util4.ToastHelper
import image3.ImageHelper

class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val rankView = itemView.findViewById<TextView>(R.id.tv_rank)
    val avatarView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_avatar)
    val nameView = itemView.findViewById<TextView>(R.id.tv_name)
    val winsView = itemView.findViewById<TextView>(R.id.tv_consecutive_wins)
    val scoreView = itemView.findViewById<TextView>(R.id.tv_score)
    var livingView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_living_status)
    var scoreTypeView = itemView.findViewById<TextView>(R.id.tv_score_type)
    /**
     * Captured once from the inflated layout so that bind can restore it after a previous bind
     * changed it to 24dp.
     */
    private val defaultNameTopMargin = (nameView.layoutParams as ConstraintLayout.LayoutParams).topMargin

    fun bind(item: RankInfo?, weekType: Int) {
        ImageHelper.displayUrl(avatarView, item?.userIcon)
        nameView.text = item?.nickName
        // The non-null assertion throws if item or its consecutiveWins is null.
        if (item?.consecutiveWins!! > 0) {
            winsView.text = "${item?.consecutiveWins}连胜"
            winsView.visibility = View.VISIBLE
            val layoutParams = nameView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = defaultNameTopMargin
            nameView.layoutParams = layoutParams
        } else {
            val layoutParams = nameView.layoutParams as ConstraintLayout.LayoutParams
            // Without a wins line, the name is pushed down to 24dp, and winsView stays INVISIBLE
            // rather than GONE, so it keeps its place in the layout.
            layoutParams.topMargin = DensityUtils.dpToPx(itemView.context, 24.0f)
            nameView.layoutParams = layoutParams
            winsView.visibility = View.INVISIBLE
        }
        rankView.text = "${item?.rankId}"
        scoreView.text = when(weekType) {
            // weekType 0 appends a points suffix to the score, and every other value shows the
            // formatted score alone.
            0 -> TextFormat.formatChineseDigits("${item?.score}", 1) + "积分"
            else -> TextFormat.formatChineseDigits("${item?.score}", 1)
        }
        // Only the string "1" counts as live; anything else, including null, hides the badge and
        // clears the click.
        if (TextUtils.equals(item?.isLiving, "1")) {
            livingView.visibility = View.VISIBLE
            ImageHelper.displayResource(livingView, R.drawable.ic_follow_list_living)
            avatarView.setOnClickListener {
                // A segmentIndex of 0 or more blocks navigation with a toast, so only a negative
                // index lets the tap open the room.
                if (LiveRoomState.getInstance().segmentIndex >= 0) {
                    ToastHelper.showText("正在上麦不可跳转哦")
                    return@setOnClickListener
                }
                QXRoute.toLiveRoomActivity(itemView.context, LiveRoomIntent(item?.roomId, ""))
            }
        } else {
            livingView.visibility = View.GONE
            avatarView.setOnClickListener(null)
        }
        // For weekType 0 the label text is left as it was, which is harmless because the following
        // step makes it INVISIBLE.
        when(weekType) {
            0 -> {
                // do nothing
            }
            1 -> scoreTypeView.text = "本周积分"
            else -> scoreTypeView.text = "上周积分"
        }
        // weekType 1 shows this week's label, any value other than 0 or 1 shows last week's, and
        // both are made visible.
        scoreTypeView.visibility = when(weekType) {
            0 -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }
}
