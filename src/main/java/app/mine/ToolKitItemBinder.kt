/*
 * Adapts ToolKitItem data into ToolKitPageHolder rows: it inflates item_mine_toolkit for each row
 * and leaves all binding to the holder's bind.
 */
package app.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.ishow.beans.mine.ToolKitItem
import com.iqiyi.ishow.liveroom.R
import recycler.BaseRecyclerAdapter

class ToolKitItemBinder : BaseRecyclerAdapter<ToolKitItem, ToolKitPageHolder>() {

    /**
     * Each bind rebuilds the holder's pages, so a recycled holder shows only the new data.
     */
    override fun onBindViewHolder(viewholder: ToolKitPageHolder, data: ToolKitItem) {
        viewholder.bind(data)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ToolKitPageHolder {
        return ToolKitPageHolder(inflater.inflate(R.layout.item_mine_toolkit, parent, false))
    }

}
