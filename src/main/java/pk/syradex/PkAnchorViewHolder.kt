/*
 * Search-result row showing a PK anchor's avatar, level icon and nickname, with an invite action
 * that is passed on to a listener.
 */
package pk.syradex

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper

class PkAnchorViewHolder(itemView: View) : SearchBaseHolder(itemView) {

    val avatarView: SimpleDraweeView = itemView.findViewById(R.id.sdv_icon)
    val nickNameView: TextView = itemView.findViewById(R.id.nick_name_tv)
    val inviteView: TextView = itemView.findViewById(R.id.invite_pk_tv)
    val levelView: SimpleDraweeView = itemView.findViewById(R.id.sdv_anchor_level)

    private var listener: PkAnchorListener? = null

    override fun bind(item: SearchResult) {
        // Requires item.data to be a PkAnchorInfo, otherwise the cast throws ClassCastException.
        val anchor = item.data as PkAnchorInfo
        ImageHelper.displayUrl(avatarView, anchor.userIcon)
        ImageHelper.displayUrl(levelView, anchor.anchorLevelIcon)
        nickNameView.text = anchor.nickname
        inviteView.setOnClickListener {
            // The listener is read when the click happens rather than when bind runs, so calling
            // setListener after bind still takes effect, and with no listener the click does
            // nothing.
            listener?.onAnchorSelected(anchor)
        }
    }

    fun setListener(listener: PkAnchorListener?) {
        this.listener = listener
    }
}
