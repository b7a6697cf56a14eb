/*
 * Recycler adapter for the mine-page tool list that maps each item class to its binder. It hands
 * its own ArrayList to the base adapter in init, so setItems replaces the contents in place and
 * then refreshes everything. Recent-anchor data bypasses the list and goes straight to the kept
 * RecentBinder.
 */
package app.mine.tool

import app.mine.BalanceTextItemBinder
import app.mine.BannersBinder
import app.mine.BtnTextAdapter
import app.mine.RecentBinder
import app.mine.ToolKitItemBinder
import app.mine.UserWarBinder
import com.iqiyi.ishow.beans.mine.AnchorListItem
import com.iqiyi.ishow.beans.mine.BalanceTextItem
import com.iqiyi.ishow.beans.mine.BannersItem
import com.iqiyi.ishow.beans.mine.BaseItem
import com.iqiyi.ishow.beans.mine.BtnTextItem
import com.iqiyi.ishow.beans.mine.RecentItem
import com.iqiyi.ishow.beans.mine.ToolKitItem
import com.iqiyi.ishow.beans.mine.UserWarItem
import recycler.TypedItemAdapter

class MineToolAdapter(callback: () -> Unit) : TypedItemAdapter() {

    /**
     * This is the same instance given to setItemList, so changing its contents changes what the
     * base adapter shows, once a notify call follows.
     */
    val items = arrayListOf<BaseItem>()
    /**
     * Kept as a field so refreshRecent can reach it; it receives the constructor's callback.
     */
    private val anchorListDelegate: RecentBinder = RecentBinder(callback)
    init {
        setItemList(items)

        // Each item class maps to one binder; AnchorListItem uses the retained instance.
        register(BtnTextItem::class.java, BtnTextAdapter())
        register(UserWarItem::class.java, UserWarBinder())
        register(BannersItem::class.java, BannersBinder())
        register(ToolKitItem::class.java, ToolKitItemBinder())
        register(BalanceTextItem::class.java, BalanceTextItemBinder())
        register(AnchorListItem::class.java, anchorListDelegate)

    }

    fun setItems(itemList: List<BaseItem>) {
        items.clear()
        items.addAll(itemList)
        // A full refresh, so every row rebinds after each replacement, even for an identical list.
        notifyDataSetChanged()
    }

    fun refreshRecent(isUpdate: Boolean, list: List<RecentItem>) {
        anchorListDelegate.updateRecent(isUpdate, list)
    }


}
