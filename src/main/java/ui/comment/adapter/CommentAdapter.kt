/*
 * Turns a top-level comment into a list row: it inflates item_comment into a CommentVH, then
 * applies the shared theme, binds the item, attaches the callback and highlights the selected row.
 */
package ui.comment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.ishow.beans.comment.CommentItem
import com.iqiyi.ishow.comment.holder.CommentVH
import com.iqiyi.ishow.liveroom.R
import comment2.CommentActionListener
import nk0.com1

class CommentAdapter(private val actionCallback: CommentActionListener?) : com1<CommentItem, CommentVH>() {
    override fun f(inflater: LayoutInflater, parent: ViewGroup): CommentVH {
        return CommentVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        )
    }

    override fun d(holder: CommentVH, item: CommentItem) {
        holder.theme = (this.a() as CommentListAdapter).theme
        holder.bind(item)
        holder.setActionListener(actionCallback)
        // Selection comes from CommentListAdapter.selectedPosition, which that class resets to -1
        // in appendItem, insertItem and setItems.
        if ((this.a() as CommentListAdapter).selectedPosition == holder.adapterPosition) {
            holder.select()
        }
    }
}
