/*
 * Supplies the title row of the moment detail page by inflating item_moment_detail_title into a
 * CommentTitleViewHolder and handing each CommentTitleItem to bind; it reads no theme or
 * selection, unlike the comment row adapters.
 */
package ui.comment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.ishow.beans.calritec.CommentTitleItem
import com.iqiyi.ishow.liveroom.R
import cn.CommentTitleViewHolder
import nk0.com1

/**
 * 动态详情页标题的adapter
 */
class CommentTitleAdapter : com1<CommentTitleItem, CommentTitleViewHolder>() {
    override fun f(inflater: LayoutInflater, parent: ViewGroup): CommentTitleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_moment_detail_title, parent, false)
        return CommentTitleViewHolder(view)
    }

    override fun d(holder: CommentTitleViewHolder, item: CommentTitleItem) {
        holder.bind(item)

    }
}
