/*
 * Asks a subclass to load more when a user-driven scroll reaches the last item of a list laid out
 * by a LinearLayoutManager.
 */
package app.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class LoadMoreScrollListener : RecyclerView.OnScrollListener() {
    private var totalCount = 0
    private var lastVisible = 0
    private var scrolling = false
    private var hasScrolled = false
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * True only after at least one drag or fling and when dismissLoading returns true;
     * dismissLoading runs again on every read.
     */
    val shouldLoadMore
        get() = hasScrolled && dismissLoading()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                scrolling = true
                hasScrolled = true
            }
            else -> scrolling = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            layoutManager = recyclerView.layoutManager
            totalCount = layoutManager!!.itemCount
            lastVisible = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
        // Only while the user scrolls and the last item is reached
        if (scrolling && (lastVisible == totalCount - 1)) {
            // With 20 items and item 19 visible this passes (20, 19), and it repeats on each
            // scroll callback while at the end. An empty list passes (0, -1), because
            // findLastVisibleItemPosition returns NO_POSITION.
            onLoadMore(totalCount, lastVisible)
        }
    }

    abstract fun onLoadMore(countItem: Int, lastItem: Int)
    abstract fun dismissLoading(): Boolean
}
