/*
 * Builds rows for child comments on the detail page from item_detail_comment_child and binds each
 * with the theme from the CommentListAdapter, the item data and the action callback, highlighting
 * the selected row.
 */
package ui.comment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.ishow.beans.comment.DetailChildCommentItem
import com.iqiyi.ishow.comment.holder.DetailChildCommentHolder
import com.iqiyi.ishow.liveroom.R
import comment2.CommentActionListener
import nk0.com1

class DetailChildCommentAdapter(private val actionCallback: CommentActionListener?) :
    com1<DetailChildCommentItem, DetailChildCommentHolder>() {
    override fun f(inflater: LayoutInflater, parent: ViewGroup): DetailChildCommentHolder {
        return DetailChildCommentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_detail_comment_child, parent, false))
    }

    override fun d(holder: DetailChildCommentHolder, item: DetailChildCommentItem) {
        // Requires a() to return a CommentListAdapter, which also supplies selectedPosition below;
        // another type throws ClassCastException.
        holder.theme = (this.a() as CommentListAdapter).theme
        holder.bindData(item)
        holder.setActionListener(actionCallback)
        if ((this.a() as CommentListAdapter).selectedPosition == holder.adapterPosition) {//选中的position和当前position一致
            holder.select()
        }
    }
}
