/*
 * Binds one recent item: its name, its avatar, and a pulsing badge plus a "直播中" label when isLive
 * is 1. Clicking the row opens the live room and sends a pingback. The holder remembers the item
 * bound before, so an unchanged avatar url is not reloaded. A null item resets the name and avatar
 * and removes the click handler, but leaves the badge and label as they were. One AnimatorSet
 * belongs to each holder and is reused across binds.
 */
package app.mine.tool

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.mine.RecentItem
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.liveroom.R
import app.adapter2.ItemViewHolder
import app.centerhome.CenterHomeReporter
import image3.ImageHelper

class RecentViewHolder(val rootView: View, val adapter: RecentAdapter) : ItemViewHolder<RecentAdapter, RecentItem>(rootView, adapter) {
    val animatorSet: AnimatorSet = AnimatorSet()

    var currentItem: RecentItem? = null
    var liveLabel: TextView = itemView.findViewById(R.id.bottom_mark)
    var avatarView: SimpleDraweeView = itemView.findViewById(R.id.sdv_avatar)
    var liveBadge: AppCompatImageView = itemView.findViewById(R.id.sdv_avatar_circle)
    var nameView: TextView = itemView.findViewById(R.id.tv_name)
    public override fun bindItem(item: RecentItem?, pos: Int) {
        super.bindItem(item, pos)
        // The old item is saved before being overwritten, so the avatar check compares against the
        // previous bind.
        val previous = currentItem
        currentItem = item
        if (item == null) {
            nameView.setText("")
            ImageHelper.displayResource(avatarView, R.drawable.default_user_photo_man)
            itemView.setOnClickListener(null)
            return
        }
        nameView.setText(item.nickName)
        if (1 == item.isLive) {
            this.liveBadge.visibility = View.VISIBLE

            // Each axis scales from 0.98 to 1.02 over 600 ms and reverses forever, so one full
            // pulse lasts 1.2 s.
            val animator1 = ObjectAnimator.ofFloat(this.liveBadge, "scaleX", 0.98f, 1.02f)
            animator1.repeatCount = ValueAnimator.INFINITE
            animator1.repeatMode = ValueAnimator.REVERSE
            animator1.duration = 600
            val animator2 = ObjectAnimator.ofFloat(this.liveBadge, "scaleY", 0.98f, 1.02f)
            animator2.repeatCount = ValueAnimator.INFINITE
            animator2.repeatMode = ValueAnimator.REVERSE
            animator2.duration = 600
            animatorSet.playTogether(animator1, animator2)
            animatorSet.start()
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            this.liveBadge.visibility = View.INVISIBLE
        }


        // the avatar is only reloaded when its url differs from the previously bound item
        val url = item.userIcon
        if (url == null) {
            ImageHelper.displayResource(this.avatarView, R.drawable.default_user_photo_man)
        } else if (url != previous?.userIcon) {
            ImageHelper.displayUrl(this.avatarView, url)
        }

        this.itemView.setOnClickListener {
            // Opens the room of anchorId; the last argument is true only when isLive is 1.
            QXRoute.toLiveRoomActivity(
                this.itemView.context,
                LiveRoomIntent(null, item.anchorId, "16090119", false),
                1 == item.isLive
            )
            // The seat name carries the bound position, so the row at pos 3 reports
            // "centerhome_history_3".
            CenterHomeReporter.sendPingback("centerhome_history", "centerhome_history_$pos")
        }

        if (item.isLive == 1) {
            this.liveLabel.visibility = View.VISIBLE
            this.liveLabel.text = "直播中"
        } else {
            // INVISIBLE keeps the label's space in the layout.
            this.liveLabel.visibility = View.INVISIBLE
        }

    }

}
