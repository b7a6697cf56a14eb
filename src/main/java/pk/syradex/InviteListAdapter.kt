package pk.syradex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.UserCenterRelation
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import liveroom.callback.StatusListener

/**
 * The invite list's rows: a user with an invite button. A tap asks the listener to send the
 * invite (isCancel false) or withdraw it (true); refreshInviteState flips the row once the server agreed.
 */
class InviteListAdapter(
    private val context: Context?,
    private val items: List<UserCenterRelation.UserRelationPerson>,
    private val listener: StatusListener?
) : RecyclerView.Adapter<InviteListAdapter.InviteHolder>() {

    class InviteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: SimpleDraweeView = itemView.findViewById(R.id.sdv_icon)
        val nickNameView: TextView = itemView.findViewById(R.id.nick_name_tv)
        val inviteView: TextView = itemView.findViewById(R.id.invite_pk_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteHolder =
        InviteHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_invite_list, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: InviteHolder, position: Int) {
        val person = items[position]
        ImageHelper.displayUrl(holder.avatarView, person.user_icon)
        holder.nickNameView.text = person.nick_name
        val invited = person.hasInvited == 1
        holder.inviteView.setText(if (invited) R.string.invite_list_cancel else R.string.invite_list_invite)
        holder.inviteView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener?.onStatusChanged(pos, items[pos].user_id, items[pos].nick_name, items[pos].hasInvited == 1)
            }
        }
    }

    fun refreshInviteState(position: Int) {
        items[position].hasInvited = if (items[position].hasInvited == 1) 0 else 1
        notifyItemChanged(position)
    }
}
