/*
 * Shows a paged grid of live cards that FollowViewModel loads, with pull-down refresh, pull-up
 * paging, a loading/empty/retry status view and exposure reporting. findViews sets things up in a
 * fixed order: LiveData observers and the card click listener first, then the pull-to-refresh
 * RecyclerView, then the loading state, then the first load. A load is requested at most once per
 * view while dataLoaded stays true, and notifications, onDestroyView and page-show events decide
 * when it is cleared and tried again. Results come back through the view model's LiveData and go
 * through showItems or onLoadFailed, which switch between the list container and the status view.
 */
package app.live.follow

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.DensityUtils
import app.fragment.BaseFragment
import app.follow2.FollowLiveTracker
import app.follow4.HomeGroupAdapter
import app.notify.NotificationCenter
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView
import com.iqiyi.ishow.view.CommonPageStatusView
import feed.FeedListFragment
import app.home.card2.callback.CardClickListener
import card.CardClickListenerAdapter
import exposure.ExposureHelper

/**
 * Observes NotificationCenter so two event ids can force a reload; the ids added in
 * registerNotifications must match those removed in unRegisterNotifications.
 */
class FollowLiveFragment : BaseFragment(), NotificationCenter.Observer {

    /**
     * Always 0 here; it is only passed to listener when a first page arrives.
     */
    private var tabIndex = 0

    private var pullRefreshView: PullToRefreshVerticalRecyclerView? = null
    private var recyclerView: RecyclerView? = null

    var listener: FeedListFragment.FeedTabListener? = null
    private var statusView: CommonPageStatusView? = null

    /**
     * True once a refresh has been requested for the current view; onDestroyView and both
     * notifications clear it so loadIfVisible can fire again.
     */
    private var dataLoaded = false

    private val adapter by lazy { HomeGroupAdapter() }
    /**
     * Scoped to this fragment by ViewModelProvider, so the list and paging state outlive a
     * recreated view for as long as the fragment lives.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, FollowViewModelFactory())[FollowViewModel::class.java]
    }
    /**
     * Six spans, so type 11 cards take three spans each and sit two per row, while every other
     * type fills the whole row. It is held across views, which is why onDestroyView detaches it.
     */
    private val layoutManager by lazy {
        GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.typeAt(position)) {
                        10,
                        14,
                        15 -> spanCount
                        11 -> spanCount / 2
                        else -> spanCount
                    }

                }
            }
        }
    }

    private var rootView: View? = null

    /**
     * Kept across refreshes; refreshData resets it so cards in a replaced list can be reported
     * again.
     */
    private val exposureHelper = ExposureHelper()

    companion object {
    }

    private fun refreshData() {
        exposureHelper.reset()
        viewModel.refresh()
    }

    private fun initData() {
        observeViewModel()
        adapter.setListener(createItemClickListener())
    }

    /**
     * Pull-down reloads from the first page and pull-up asks for the next one; scroll loading is
     * turned off, so paging only starts from a pull.
     */
    private fun initRefreshView() {
        pullRefreshView?.let { container ->
            container.setPullRefreshEnabled(true)
            container.setPullLoadEnabled(true)
            container.setScrollLoadEnabled(false)
            container.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                    refreshData()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                    viewModel.loadNextPage()
                }
            })
        }

        // Scroll listeners and decorations are cleared first, so a repeat call on the same
        // RecyclerView cannot stack duplicate listeners or doubled offsets.
        recyclerView = pullRefreshView?.refreshableView?.apply {
            adapter = this@FollowLiveFragment.adapter
            layoutManager = this@FollowLiveFragment.layoutManager
            itemAnimator = null
            overScrollMode = View.OVER_SCROLL_NEVER
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkExposure()
                    }
                }
            })
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            addItemDecoration(createItemDecoration())
        }
    }

    private fun bindClickListeners() {
        statusView?.setOnClickListener { onEmptyClick(it) }
        // Retry calls the view model directly, so unlike refreshData it does not reset the
        // exposure state.
        statusView?.setOnRetryClick {
            viewModel.refresh()
        }
    }

    private fun onEmptyClick(view: View?) {

    }

    private fun isVisibleToUser(): Boolean {
        return isAdded && userVisibleHint && !isHidden
    }

    /**
     * If the fragment is hidden this does nothing, and the load waits until reportPageShow or a
     * notification calls it again.
     */
    private fun loadIfVisible() {
        if (!isVisibleToUser() || dataLoaded) return
        refreshData()
        dataLoaded = true
    }

    /**
     * Needs viewLifecycleOwner, so it must run from findViews after the view exists; the observers
     * end with the view and are added again for a new one.
     */
    private fun observeViewModel() {
        viewModel.initialItemsLiveData.observe(viewLifecycleOwner) {
            onInitialItemsLoaded(it)
        }
        viewModel.refreshItemsLiveData.observe(viewLifecycleOwner) {
            onMoreItemsLoaded(it)
        }
        viewModel.loadErrorLiveData.observe(viewLifecycleOwner) {
            onLoadFailed(it)
        }
        // A failed page load keeps the current list: it only stops the pull-up indicator and shows
        // a toast.
        viewModel.refreshErrorLiveData.observe(viewLifecycleOwner) {
            pullRefreshView?.onPullUpRefreshComplete()
            showErrorMessage(it)
        }
        viewModel.moreItemsLiveData.observe(viewLifecycleOwner) {
            onFollowItemsChanged(it)
        }
    }

    /**
     * Both ids force a reload: clearing dataLoaded lets loadIfVisible refresh now, or on the next
     * page show if the fragment is hidden.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any) {
        when (id) {
            2319 -> {
                dataLoaded = false
                loadIfVisible()
            }
            2321 -> {
                dataLoaded = false
                loadIfVisible()
            }
        }
    }

    /**
     * Observers and the click listener are set before the adapter is attached, and the loading
     * state is shown before loadIfVisible may start the request.
     */
    override fun findViews(rootView: View) {
        pullRefreshView = rootView.findViewById(R.id.ptr_container)
        statusView = rootView.findViewById(R.id.status_view)
        initData()
        initRefreshView()
        bindClickListeners()
        statusView?.showLoading()
        loadIfVisible()
    }

    /**
     * The posted list is ignored; cards are taken from the view model's pending buffer instead,
     * and only while resumed, so while paused they stay in that buffer.
     */
    private fun onFollowItemsChanged(items: List<HomeGroupItem>) {
        if (isResumed) {
            applyCachedItems()
        }
    }

    /**
     * A successful refresh: the listener gets the tab index and the adapter gets the list with
     * refresh set to true.
     */
    private fun onInitialItemsLoaded(items: List<HomeGroupItem>) {
        listener?.onDataTypeChanged(tabIndex)
        showItems(items, true)
    }

    private fun onMoreItemsLoaded(items: List<HomeGroupItem>) {
        showItems(items, false)
    }

    /**
     * Pull-up stays enabled only while the view model reports more pages. If the adapter is empty
     * after the update, the empty status is shown even though the container was just made visible.
     */
    private fun showItems(items: List<HomeGroupItem>, refresh: Boolean) {
        statusView?.hide()
        pullRefreshView?.let { container ->
            container.visibility = View.VISIBLE
            container.onPullDownRefreshComplete()
            container.onPullUpRefreshComplete()
            container.setPullLoadEnabled(viewModel.hasMore)
        }
        adapter.updateItems(items, refresh)
        if (adapter.itemCount == 0) {
            showEmptyView()
        }
        checkExposure()
    }

    /**
     * The view model posts a Throwable with an empty message on network failure, so that case
     * falls back to msg_response_error.
     */
    private fun showErrorMessage(throwable: Throwable) {
        ToastHelper.showText(if (StringUtils.isBlank(throwable.message)) getString(R.string.msg_response_error) else throwable.message)
    }

    /**
     * The list is cleared and hidden and the retry status is shown; both refresh indicators are
     * completed so neither keeps spinning.
     */
    private fun onLoadFailed(throwable: Throwable) {
        adapter.clearItems()
        pullRefreshView?.let { container ->
            container.visibility = View.GONE
            container.onPullDownRefreshComplete()
            container.onPullUpRefreshComplete()
        }
        statusView?.showRetry()
    }

    private fun createItemClickListener(): CardClickListener {
        return object : CardClickListenerAdapter() {
            override fun onItemClick(position: Int) {
                super.onItemClick(position)
                // Looks the card up by adapter position in the view model's items, which works
                // only while both hold the same cards in the same order; an out-of-range position
                // gives null.
                FollowLiveTracker.reportFollowCover(viewModel.getItem(position)?.cardItem)
            }
        }
    }

    /**
     * Sets offsets only for types 5, 11, 14 and 15; any other type gets no extra space.
     */
    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                when (adapter.typeAt(position)) {
                    // Type 5 gets no top gap at position 0, so the list starts flush, and 17.5dp
                    // above it everywhere else.
                    5 -> {
                        outRect.top =
                            DensityUtils.dpToPx(mContext, if (position == 0) 0f else 17.5f)
                        outRect.bottom = DensityUtils.dpToPx(mContext, 9.5f)
                    }
                    // Half-row cards get a 10dp outer margin at the grid edges and half of the 5dp
                    // value elsewhere. In a row of two 3-span cards, the left card has spanIndex
                    // 0, so left is 10dp and right is 2.5dp; the right card has spanIndex 3 and 3
                    // + 3 = 6, so left is 2.5dp and right is 10dp.
                    11 -> {
                        val spanSizeLookup = layoutManager.spanSizeLookup
                        if (spanSizeLookup != null) {
                            val verticalSpace = DensityUtils.dpToPx(mContext, 5f)
                            val horizontalSpace = DensityUtils.dpToPx(mContext, 10f)
                            // 6 matches the span count set on the layout manager.
                            val spanIndex = spanSizeLookup.getSpanIndex(position, 6)
                            val spanSize = spanSizeLookup.getSpanSize(position)
                            outRect.top = verticalSpace / 2
                            outRect.bottom = verticalSpace / 2
                            outRect.left = if (spanIndex == 0) horizontalSpace else verticalSpace / 2
                            outRect.right =
                                if (spanIndex + spanSize == 6) horizontalSpace else verticalSpace / 2
                        }
                    }
                    15 -> {
                        outRect.left = DensityUtils.dpToPx(mContext, 10f)
                        outRect.right = DensityUtils.dpToPx(mContext, 10f)
                        outRect.top = DensityUtils.dpToPx(mContext, 2.5f)
                        outRect.bottom = DensityUtils.dpToPx(mContext, 20.5f)
                    }
                    14 -> {
                        outRect.left = DensityUtils.dpToPx(mContext, 10f)
                        outRect.right = DensityUtils.dpToPx(mContext, 10f)
                        outRect.top = DensityUtils.dpToPx(mContext, 2.5f)
                        outRect.bottom = DensityUtils.dpToPx(mContext, 26.5f)
                    }
                }
            }
        }
    }

    override fun registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2319)
        NotificationCenter.getInstance().addObserver(this, 2321)
    }

    /**
     * A root view that is still held is detached from its old parent first, because Android will
     * not add a view that already has a parent to another container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 复用已创建的根布局
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_follow_new, container, false)
        } else {
            val parent = rootView!!.parent as? ViewGroup
            parent?.removeView(rootView)
        }
        return rootView
    }

    /**
     * dataLoaded is cleared so the next view loads again. The layout manager is shared through the
     * lazy property, and a LayoutManager can belong to only one RecyclerView, so it is detached
     * here before a new view uses it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dataLoaded = false
        recyclerView?.layoutManager = null
        recyclerView = null
        rootView = null
    }

    private fun showEmptyView() {
        statusView?.showEmpty()
    }

    override fun unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2319)
        NotificationCenter.getInstance().removeObserver(this, 2321)
    }

    /**
     * A page show performs any first load that was put off while the fragment was not visible.
     */
    override fun reportPageShow(fromResume: Boolean, isFristOnresume: Boolean) {
        super.reportPageShow(fromResume, isFristOnresume)
        loadIfVisible()
    }

    /**
     * The same key the view model sets as the rpage strategy on type 11 cards.
     */
    override fun getRpageKey() = "follow_live"

    /**
     * Skips reporting when the fragment is invalid, not visible, without a RecyclerView or still
     * scrolling; the idle scroll listener calls it again once scrolling stops.
     */
    private fun checkExposure() {
        if (isFragmentInvalid() || !userVisibleHint) {
            return
        }
        val container = recyclerView ?: return
        if (container.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        exposureHelper.reportExposure(container)
    }

    fun setFeedTabListener(listener: FeedListFragment.FeedTabListener?) {
        this.listener = listener
    }

    /**
     * Appends the buffered cards after the current list with refresh set to false; a null or empty
     * buffer changes nothing.
     */
    private fun applyCachedItems() {
        val pendingItems = viewModel.takePendingItems()
        if (!pendingItems.isNullOrEmpty()) {
            adapter.updateItems(pendingItems, false)
        }
    }
}
