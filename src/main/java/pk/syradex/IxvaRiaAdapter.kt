/*
 * Lists mic applications in a recycler, one row per MicApplicationInfo, and lets the user approve
 * or reject each one. The adapter supplies the layout and builds an IxvaRiaHolder for every row,
 * handing it the allowOperate flag and the callback. The holder keeps the item it was last bound
 * to, so a click on the allow or reject view can report that item's userId through the callback.
 * Rows show their rank, avatar and name, and show the charm and badge icons only when their URLs
 * are non-empty.
 */
package pk.syradex

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.account2.LiveRoomState
import app.adapter2.BaseAdapter2
import app.adapter2.ItemViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.MicApplicationInfo
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper

class IxvaRiaAdapter(
    val allowOperate: Boolean = LiveRoomState.getInstance().isAudioLivePresenter2(),
    val callback: (approve: Boolean, userId: String?) -> Unit
) : BaseAdapter2<MicApplicationInfo, ItemViewHolder<IxvaRiaAdapter, MicApplicationInfo>>() {

    override fun createHolder(
        itemView: View,
        viewType: Int
    ): ItemViewHolder<IxvaRiaAdapter, MicApplicationInfo> {
        return IxvaRiaHolder(itemView, this, allowOperate, callback)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.adapter_apply_for_mic_layout
    }

    class IxvaRiaHolder(
        view: View,
        adapter: IxvaRiaAdapter,
        private val allowOperate: Boolean,
        private val callback: (approve: Boolean, userId: String?) -> Unit
    ) : ItemViewHolder<IxvaRiaAdapter, MicApplicationInfo>(view, adapter),
        View.OnClickListener {

        /**
         * The item from the most recent bindItem, which onClick reads to find the userId to
         * report.
         */
        private var info: MicApplicationInfo? = null
        private val rankView: TextView = view.findViewById(R.id.tv_rank)
        private val avatarView: SimpleDraweeView = view.findViewById(R.id.sdv_icon)
        private val nameView: TextView = view.findViewById(R.id.tv_name)
        private val charmView: SimpleDraweeView = view.findViewById(R.id.sdv_charm_level)
        private val badgeView: SimpleDraweeView = view.findViewById(R.id.sdv_badge_level)
        private val allowView: TextView = view.findViewById(R.id.tv_allow)
        private val rejectView: TextView = view.findViewById(R.id.tv_reject)

        override fun onClick(v: View?) {
            // The allow and reject views are the only views that get this listener, so any other
            // view falls through both branches and nothing is reported.
            if (v == null) {
                return
            }
            if (v == allowView) {
                // If the last bound item was null, the callback still runs, with a null userId.
                callback(true, info?.userId)
            } else if (v == rejectView) {
                callback(false, info?.userId)
            }
        }

        override fun bindItem(item: MicApplicationInfo?, pos: Int) {
            super.bindItem(item, pos)
            // Storing the item before the null check means that binding null clears info, while
            // the views keep whatever the previous bind left in them.
            info = item
            if (info == null) {
                return
            }
            // Rank is the zero-based position plus one, so the row at position 0 shows "1".
            rankView.text = (pos + 1).toString()
            ImageHelper.displayUrl(avatarView, item?.userIcon)
            nameView.text = item?.nickName
            if (!TextUtils.isEmpty(item?.charmIcon)) {
                charmView.visibility = View.VISIBLE
                ImageHelper.displayUrl(charmView, item?.charmIcon)
            } else {
                // Visibility is set in both branches because a recycled holder may still show the
                // icon from an earlier row.
                charmView.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(item?.badgeIcon)) {
                badgeView.visibility = View.VISIBLE
                ImageHelper.displayUrl(badgeView, item?.badgeIcon)
            } else {
                badgeView.visibility = View.GONE
            }
            allowView.setOnClickListener(this@IxvaRiaHolder)
            rejectView.setOnClickListener(this@IxvaRiaHolder)
            if (allowOperate) {
                // When allowOperate is false, both buttons are hidden, so the click listeners set
                // above cannot be triggered from the UI.
                allowView.visibility = View.VISIBLE
                rejectView.visibility = View.VISIBLE
            } else {
                allowView.visibility = View.GONE
                rejectView.visibility = View.GONE
            }
        }
    }
}
