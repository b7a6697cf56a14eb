/*
 * Shows a titled horizontal list of RecentItem entries inside one row. bind sets the title, click
 * routing and entries and installs a scroll listener. setItems replaces or appends entries in the
 * adapter, and RecentBinder also calls it for later data. When scrolling stops with the last entry
 * fully visible, the listener invokes the callback.
 */
package app.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionRouter
import app.centerhome.CenterHomeReporter
import app.mine.tool.RecentAdapter
import com.iqiyi.ishow.beans.mine.AnchorListItem
import com.iqiyi.ishow.beans.mine.RecentItem
import com.iqiyi.ishow.liveroom.R.id as ViewIds
import com.iqiyi.ishow.view.recyclerview.QXLinearLayoutManager

class RecentViewHolder : RecyclerView.ViewHolder {
    private val titleView: TextView
    private val recentRecycler: RecyclerView
    val callback: () -> Unit
    /**
     * Created on first access, which happens in the constructor when the adapter is attached.
     */
    private val adapterLazy: Lazy<RecentAdapter> = lazy {
        RecentAdapter(ArrayList())
    }

    val recentAdapter: RecentAdapter
        get() = adapterLazy.value

    private val layoutManager: LinearLayoutManager

    constructor(itemView: View, callback: () -> Unit) : super(itemView) {
        titleView = itemView.findViewById(ViewIds.tv_title)
        recentRecycler = itemView.findViewById(ViewIds.recycler_recent)
        recentRecycler.setHasFixedSize(true)
        this.layoutManager = QXLinearLayoutManager(recentRecycler.context, LinearLayoutManager.HORIZONTAL, false)
        recentRecycler.setLayoutManager(layoutManager)
        recentRecycler.setAdapter(recentAdapter)
        recentRecycler.setItemAnimator(null)
        this.callback = callback
    }

    private fun onItemClick(holder: RecentViewHolder, model: AnchorListItem, view: View) {
        ActionRouter.getInstance().handleAction(holder.itemView.context, model.actionAsString, null)
        // A pingback is sent only when both block and rseat are set.
        if (model.rseat != null && model.block != null) {
            CenterHomeReporter.sendPingback(model.block!!, model.rseat!!)
        }
    }

    fun setItems(update: Boolean, data: List<RecentItem>) {
        // true replaces the current entries; false appends after them.
        if (update) {
            recentAdapter.items.clear()
        }
        recentAdapter.items.addAll(data)
        recentAdapter.notifyDataSetChanged()
    }

    private var scrollPosition = 0
    fun bind(model: AnchorListItem) {
        titleView.setText(model.title)
        itemView.setOnClickListener(View.OnClickListener { v -> onItemClick(this, model, v) })
        // A missing or empty list hides the inner recycler.
        if (model.items == null || model.items!!.isEmpty()) {
            recentRecycler.setVisibility(View.GONE)
        } else {
            recentRecycler.setVisibility(View.VISIBLE)
            setItems(true, model.items!!)
            // Resetting the position and clearing old listeners keeps a rebind from firing on a
            // stale position or from stacking listeners.
            scrollPosition = 0
            recentRecycler.clearOnScrollListeners()
            recentRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // newState 0 is the idle state. With 10 entries, the callback fires once the
                    // recorded position is 9 or more; a position of -1 never passes while the
                    // count is positive.
                    if (newState == 0 && layoutManager.getItemCount() > 0 && scrollPosition >= layoutManager.getItemCount() - 1) {
                        callback()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Records the last completely visible position on every scroll step for the idle check.
                    scrollPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                }
            })
        }
    }

}
