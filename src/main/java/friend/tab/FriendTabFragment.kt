/*
 * Shows a tab of friend cards in a pull-to-refresh grid, fed by IxleDorViewModel. findViews wires
 * the views, adapter and observers, then asks the view model for tabs. onTabInfoLoaded stores the
 * tabs and builds the head items. reloadTab then loads the group list for the tab at tabIndex, and
 * onListLoaded hands that list to the adapter. Because tabs and tabIndex are shared by page
 * selection, paging and the scroll rule, reloadTab does nothing until tab info has arrived.
 * Several lifecycle callbacks feed into setVisibleState.
 */
package friend.tab

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.PendantFragment
import app.chat.dialog.CallCardiacDialog
import app.widget.DensityUtils
import app.notify.AppHelper
import app.notify.NotificationCenter
import app.util4.ToastHelper
import app.youth.YouthModeManager
import analytics.PingbackReporter
import app.card.bindable.CardBindable
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.ishow.beans.calritec.TabMenuItem
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView
import com.iqiyi.ishow.view.CommonPageStatusView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.friend.model.FriendTabInfo
import com.iqiyi.melmetor.friend.widget.InterceptTouchEventFrameLayout
import exposure.BasePlugin
import exposure.ItemActionListener
import friendcard.HomeCardAdapter
import ixledor.IxleDorViewModel
import homegroup.HomeGroupListener

class FriendTabFragment : PendantFragment(),
    ItemActionListener,
    HomeGroupListener,
    NotificationCenter.Observer,
    YouthModeManager.YouthModeListener {

    /**
     * Null until the first successful tab info load, so reloadTab is a no-op before then.
     */
    private var tabs: List<TabMenuItem>? = null
    private var tabIndex = 0
    /**
     * Last known visibility, compared in setVisibleState to detect the visible-to-hidden
     * transition.
     */
    private var visible = false
    private var refreshLayout: PullToRefreshVerticalRecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var statusView: CommonPageStatusView? = null
    private var adapter: HomeCardAdapter? = null

    /**
     * Compared with the current tab's menuType in onListLoaded to decide whether to scroll past
     * the first item.
     */
    private val callMenuType = "call"
    private val viewModel by viewModels<IxleDorViewModel>()
    private val exposureTracker = BasePlugin()

    /**
     * Exposure is counted only once scrolling settles, so items that fly past during a fling are
     * not reported.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                trackScrollExposure()
            }
        }
    }

    /**
     * The ids registered and removed as a pair, and the only id didReceivedNotification acts on.
     */
    private val notificationIds = arrayOf(1991)

    override fun contentLayoutId(): Int = R.layout.fragment_tab_friend

    override fun findViews(view: View) {
        super.findViews(view)
        PingbackReporter.sendPageShow("xiutvfriends")
        refreshLayout = view.findViewById(R.id.home_card_ptr_container)
        val lp = refreshLayout?.layoutParams as? ViewGroup.MarginLayoutParams
        if (lp != null) {
            lp.topMargin = DensityUtils.x(context)
        }
        recyclerView = refreshLayout?.refreshableView
        statusView = view.findViewById(R.id.status_view)
        
        // When youth mode is on, every ACTION_DOWN is consumed here and the mask dialog is shown,
        // so the child views never receive the touch.
        if (view is InterceptTouchEventFrameLayout) {
            view.setMOnInterceptTouchEventListener(object : InterceptTouchEventFrameLayout.OnInterceptTouchEventListener {
                override fun onIntercept(ev: MotionEvent?): Boolean {
                    if (YouthModeManager.getInstance().isYouthOpen && ev != null && ev.action == MotionEvent.ACTION_DOWN) {
                        YouthMaskDialog.create().show(childFragmentManager, "YouthMaskDialog")
                        return true
                    }
                    return false
                }
            })
        }
        
        // The loading state stays until tab info arrives, and onTabInfoLoaded uses its visibility
        // to decide whether to show retry.
        statusView?.showLoading()
        statusView?.setOnRetryClick { onRetryClick() }
        refreshLayout?.apply {
            setPullRefreshEnabled(true)
            setPullLoadEnabled(true)
            setScrollLoadEnabled(true)
            setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
                // Pull down reloads the current tab from the start, and pull up asks for the next
                // page.
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                    reloadTab(true)
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                    reloadTab(false)
                }
            })
        }

        adapter = HomeCardAdapter(context).apply {
            setListener(this@FriendTabFragment)
            setFuncActionListener(this@FriendTabFragment)
        }
        
        (recyclerView?.itemAnimator as? androidx.recyclerview.widget.SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView?.adapter = adapter
        recyclerView?.apply {
            // Every position takes all 6 spans, so each card fills a full row. GridLayoutManager
            // is still a LinearLayoutManager, which the casts elsewhere rely on.
            this.layoutManager = GridLayoutManager(this@FriendTabFragment.context, 6, GridLayoutManager.VERTICAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = 6
                }
            }
        }
        recyclerView?.addOnScrollListener(scrollListener)
        
        // Observers are attached before loadTabs, so the first result reaches onTabInfoLoaded.
        observeViewModel()
        viewModel.loadTabs()
        onYouthModeChanged(YouthModeManager.getInstance().isYouthOpen)
        // The current youth state is applied once directly, and later changes arrive through this
        // listener.
        YouthModeManager.getInstance().addListener(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        setVisibleState(!hidden)
        if (!hidden) {
            PingbackReporter.sendPageShow("xiutvfriends")
        }
    }

    override fun onPause() {
        super.onPause()
        setVisibleState(false)
    }

    override fun onResume() {
        super.onResume()
        setVisibleState(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setVisibleState(isVisibleToUser)
    }

    /**
     * refreshVisibleItems runs only on a true-to-false change. For example, onPause after onResume
     * triggers it, but a second onPause does not.
     */
    private fun setVisibleState(isVisiable: Boolean) {
        if (visible && !isVisiable) {
            refreshVisibleItems()
        }
        visible = isVisiable
    }

    /**
     * Any page change restarts the list from the first page of the newly selected tab.
     */
    override fun onPageSelected(index: Int) {
        this.tabIndex = index
        this.reloadTab(true)
    }

    override fun registerNotifications() {
        super.registerNotifications()
        NotificationCenter.getInstance().apply {
            notificationIds.forEach { addObserver(this@FriendTabFragment, it) }
        }
    }

    override fun onReselected() {
        super.onReselected()
        recyclerView?.scrollToPosition(0)
        // After jumping to the top, a pull-down refresh is started on the list.
        refreshLayout?.doPullRefreshing(true, 0)
    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        NotificationCenter.getInstance().apply {
            notificationIds.forEach { removeObserver(this@FriendTabFragment, it) }
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any) {
        // Only a String first argument is used, as the user id whose card gets marked.
        if (id != 1991) return
        if (args.isEmpty()) {
            return
        }
        if (args[0] is String) {
            adapter?.markCardiacByUserId(args[0] as String)
        }
    }

    override fun setSex(sex: String) {
        // Setting the same value again is ignored, so no duplicate reload is issued.
        if (viewModel.menuType == sex) return
        viewModel.menuType = sex
        reloadTab(true)
    }

    private fun onRetryClick() {
        viewModel.loadTabs()
    }

    private fun reloadTab(refresh: Boolean) {
        // This guards against an empty tab list or a stale index, for example tabIndex 3 with only
        // 2 tabs loaded.
        tabs?.takeIf { it.isNotEmpty() && tabIndex < it.size }?.let { list ->
            viewModel.loadGroupList(list[tabIndex].menuType, refresh)
        }
    }

    override val count: Int
        get() = tabIndex

    override fun getRoomId(): String = "xiutv"

    override fun onHomeGroupItemClick(item: HomeGroupItem, pos: Int) {
        viewModel.selectGroupItem(item, pos)
    }

    override fun onItemVisible(pos: Int) {
        // Single-item exposure is skipped while the list is moving; scrollListener covers those
        // items once scrolling stops.
        if (userVisibleHint && isAdded && context != null && recyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            exposureTracker.trackItem(recyclerView, pos)
        }
    }

    override val groupName: String
        get() = viewModel.menuType

    private fun refreshVisibleItems() {
        // The expression reduces to the last visible position, so the loop walks child indices 0
        // to last minus first. For example, positions 4 to 7 map to children 0 to 3.
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = first + (layoutManager.findLastVisibleItemPosition() - first)
        for (i in 0..(last - first)) {
            // Each visible holder that is CardBindable gets onHidden when the tab stops being
            // visible.
            recyclerView?.getChildAt(i)?.let { child ->
                recyclerView?.getChildViewHolder(child).let { holder ->
                    (holder as? CardBindable)?.onHidden()
                }
            }
        }
    }

    private fun observeViewModel() {
        viewModel.tabInfoLiveData.i(this) { onTabInfoLoaded(it) }
        viewModel.groupListLiveData.i(this) { onListLoaded(it) }
        viewModel.groupItemLiveData.i(this) { onItemDialogRequest(it) }
    }

    /**
     * A failure keeps the current content. The network toast appears only when offline, and the
     * retry view appears only while the status view is still showing.
     */
    private fun onTabInfoLoaded(pair: Pair<Boolean, FriendTabInfo?>) {
        if (!pair.first) {
            if (!AppHelper.isNetworkAvailable()) {
                ToastHelper.showShortRes(R.string.network_inavaliable_tip)
            }
            statusView?.takeIf { it.visibility == View.VISIBLE }?.showRetry()
            return
        }
        statusView?.hide()
        val tabInfo = pair.second
        tabs = tabInfo?.tabs
        val bindHeadInfos = mutableListOf<HomeGroupItem>()

        // Head items are added in a fixed order: type 16 always, then top, banner and tabs, each
        // only when its data is non-empty.
        val placeholderItem = HomeGroupItem().apply { type = 16 }
        bindHeadInfos.add(placeholderItem)

        if (!tabInfo?.top.isNullOrEmpty()) {
            val item = HomeGroupItem().apply {
                type = -23
                headInfo = tabInfo?.top
            }
            bindHeadInfos.add(item)
        }

        if (!tabInfo?.bannerItems.isNullOrEmpty()) {
            val bannerItem = HomeGroupItem().apply {
                type = 0
                setBanner_items(tabInfo?.bannerItems)
                // A fixed 343 by 104 size is passed along with the banner items.
                width = 343
                height = 104
            }
            bindHeadInfos.add(bannerItem)
        }

        if (!tabInfo?.tabs.isNullOrEmpty()) {
            val tabsItem = HomeGroupItem().apply {
                type = -24
                headInfo = tabInfo?.tabs
            }
            bindHeadInfos.add(tabsItem)
        }
        
        adapter?.setHeadInfo(bindHeadInfos)
    }

    /**
     * The Triple holds success, the items and whether more pages exist.
     */
    private fun onListLoaded(result: Triple<Boolean, MutableList<HomeGroupItem>?, Boolean>) {
        val success = result.first
        val itemList = result.second
        val hasMore = result.third
        
        // Both refresh indicators are stopped before the success check, so a failed load does not
        // leave a spinner running.
        refreshLayout?.onPullDownRefreshComplete()
        refreshLayout?.onPullUpRefreshComplete()
        
        if (!success) return
        
        refreshLayout?.apply {
            // When no more data exists, pull-up and scroll loading are both turned off.
            setHasMoreData(hasMore)
            setPullLoadEnabled(hasMore)
            setScrollLoadEnabled(hasMore)
        }
        
        // When the current tab's menuType is "call" and the tabs have been fetched, the list is
        // placed so item 1 sits at the top.
        recyclerView?.takeIf { tabs?.isNotEmpty() == true && tabIndex < tabs!!.size && TextUtils.equals(callMenuType, tabs!![tabIndex].menuType) && viewModel.tabsFetched }
            ?.let { rv ->
                (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(1, 0)
            }

        // On the last page, an extra item of type -998 is appended to the list before it goes to
        // the adapter.
        if (!hasMore && itemList != null) {
            val padding = HomeGroupItem().apply { type = -998 }
            itemList.add(padding)
        }
        
        adapter?.itemList = itemList
        adapter?.notifyDataSetChanged()
    }

    /**
     * The card at the given position is marked before the dialog opens for that item.
     */
    private fun onItemDialogRequest(pair: Pair<HomeGroupItem, Int>) {
        adapter?.markCardiacAt(pair.second)
        val item = pair.first
        CallCardiacDialog.create(item).showDialog(childFragmentManager)
    }

    override fun onYouthModeChanged(isYouthOpen: Boolean) {
    }

    fun trackScrollExposure() {
        exposureTracker.trackVisibleItems(recyclerView)
    }
}
