/*
 * Shows the end-of-list row by inflating item_comment_end into an EndTextHolder; binding leaves
 * the holder untouched, so every EndVideoItem displays whatever the layout itself holds.
 */
package ui.comment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.ishow.beans.comment.EndVideoItem
import com.iqiyi.ishow.comment.holder.EndTextHolder
import com.iqiyi.ishow.liveroom.R
import nk0.com1

open class EndVideoAdapter : com1<EndVideoItem, EndTextHolder>() {
    override fun f(inflater: LayoutInflater, parent: ViewGroup): EndTextHolder {
        return EndTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment_end, parent, false))
    }

    override fun d(holder: EndTextHolder, item: EndVideoItem) {
    }
}
