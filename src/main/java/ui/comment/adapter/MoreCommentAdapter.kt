/*
 * Builds the MoreCommentItem row by inflating item_comment_more into a MoreCommentVH and binding
 * it with the item and the action callback; unlike the other comment rows it applies no theme and
 * no selection highlight.
 */
package ui.comment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.ishow.beans.comment.MoreCommentItem
import com.iqiyi.ishow.comment.holder.MoreCommentVH
import com.iqiyi.ishow.liveroom.R
import comment2.CommentActionListener
import nk0.com1

open class MoreCommentAdapter(private val actionCallback: CommentActionListener?) : com1<MoreCommentItem, MoreCommentVH>() {
    override fun f(inflater: LayoutInflater, parent: ViewGroup): MoreCommentVH {
        return MoreCommentVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment_more, parent, false)
        )
    }

    override fun d(holder: MoreCommentVH, item: MoreCommentItem) {
        holder.bindMoreComment(item)
        holder.setActionListener(actionCallback)
    }
}
