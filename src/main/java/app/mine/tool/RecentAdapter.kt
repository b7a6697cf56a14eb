/*
 * Adapts a fixed list of RecentItem to rows inflated from item_mine_recent_item, each bound by a
 * RecentViewHolder.
 */
package app.mine.tool

import android.view.View
import com.iqiyi.ishow.beans.mine.RecentItem
import com.iqiyi.ishow.liveroom.R
import app.adapter2.BaseAdapter2

class RecentAdapter(val items3: List<RecentItem>) : BaseAdapter2<RecentItem, RecentViewHolder>(items3) {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_mine_recent_item
    }

    override fun createHolder(v: View, viewType: Int): RecentViewHolder {
        return RecentViewHolder(v, this)
    }

}
