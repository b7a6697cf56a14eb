/*
 * Creates the recent-items row and keeps a reference to it, so later RecentItem lists can be
 * pushed in through updateRecent. The more callback is handed to the holder, which fires it when
 * its horizontal list is scrolled to the end.
 */
package app.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binder.BaseRecyclerAdapter
import com.iqiyi.ishow.beans.mine.AnchorListItem
import com.iqiyi.ishow.beans.mine.RecentItem
import com.iqiyi.ishow.liveroom.R

class RecentBinder(private val onMoreCallback: () -> Unit) :
    BaseRecyclerAdapter<AnchorListItem, RecentViewHolder>() {
    private var recentHolder: RecentViewHolder? = null

    override fun onCreateHolder(inflater: LayoutInflater, parent: ViewGroup): RecentViewHolder {
        val holder = RecentViewHolder(
            inflater.inflate(R.layout.item_mine_recently, parent, false),
            onMoreCallback
        )
        recentHolder = holder
        // With recycling off, the remembered holder is not handed to another position.
        holder.setIsRecyclable(false)
        return holder
    }

    fun updateRecent(update: Boolean, data: List<RecentItem>) {
        // Does nothing until a holder exists; only the most recently created one is updated.
        recentHolder?.setItems(update, data)
    }

    override fun onBindItem(holder: RecentViewHolder, model: AnchorListItem) {
        holder.bind(model)
    }

}
