/*
 * Renders a moment on the detail page with a FeedItemViewHolder: on each bind it sets the action
 * callback, the detail FeedConfig and the dynamic-detail pingback parameters, and only then binds
 * the wrapped feedItem.
 */
package ui.comment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feed.cover.PingbackPage
import callbacks2.FeedActionListener
import com.iqiyi.ishow.beans.calritec.FeedConfig
import com.iqiyi.ishow.beans.calritec.MomentDetailItem
import moment.feed.loader.FeedItemViewHolder
import nk0.com1

/**
 * 动态详情页显示adapter
 */
class MomentDetailAdapter(private val actionCallback: FeedActionListener?) : com1<MomentDetailItem, FeedItemViewHolder>() {
    override fun f(inflater: LayoutInflater, parent: ViewGroup): FeedItemViewHolder {
        return FeedItemViewHolder(parent, 0, null)
    }

    override fun d(holder: FeedItemViewHolder, item: MomentDetailItem) {
        holder.setActionListener(actionCallback)
        holder.setFeedConfig(FeedConfig.CONFIG_DETAIL)
        holder.setPingbackParams(PingbackPage.getDynamicDetail())
        holder.bind(item.feedItem)
    }

}
