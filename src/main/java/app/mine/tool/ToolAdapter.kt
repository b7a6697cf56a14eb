/*
 * Adapts a fixed ToolItem list to rows inflated from item_mine_toolkit_item, forcing each created
 * row's width to itemWidth.
 */
package app.mine.tool

import android.view.View
import android.view.ViewGroup
import com.iqiyi.ishow.beans.mine.ToolItem
import com.iqiyi.ishow.liveroom.R
import app.adapter2.BaseAdapter2

class ToolAdapter(val items4: List<ToolItem>, val itemWidth : Int) : BaseAdapter2<ToolItem, ToolItemViewHolder>(items4) {

    override fun createHolder(v: View, viewType: Int): ToolItemViewHolder {
        // The width is set only when the inflated view already has layout params; otherwise the
        // view keeps its own size.
        v.layoutParams?.width = itemWidth
        return ToolItemViewHolder(v, this)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_mine_toolkit_item
    }

}
