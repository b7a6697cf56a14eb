/*
 * Turns a child comment into a list row by inflating item_comment_child into a ChildCommentVH and
 * binding it with the shared theme, the reply flag, the action callback and the selection state.
 */
package ui.comment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.ishow.beans.comment.ChildCommentItem
import com.iqiyi.ishow.comment.holder.ChildCommentVH
import com.iqiyi.ishow.liveroom.R
import comment2.CommentActionListener
import nk0.com1

class ChildCommentAdapter(
    private val actionCallback: CommentActionListener?, private val replyEnabled: Boolean?
) : com1<ChildCommentItem, ChildCommentVH>() {
    override fun f(inflater: LayoutInflater, parent: ViewGroup): ChildCommentVH {
        return ChildCommentVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment_child, parent, false)
        )
    }

    override fun d(holder: ChildCommentVH, item: ChildCommentItem) {
        // The cast requires a() to return a CommentListAdapter; any other type throws
        // ClassCastException.
        holder.theme = (this.a() as CommentListAdapter).theme
        holder.setChildFlag(replyEnabled)
        holder.bindChildComment(item)
        holder.setActionListener(actionCallback)
        // A row is highlighted only when its adapter position equals the shared selectedPosition.
        if ((this.a() as CommentListAdapter).selectedPosition == holder.adapterPosition) {
            holder.select()
        }
    }
}
