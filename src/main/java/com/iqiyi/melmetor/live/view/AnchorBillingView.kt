/*
 * Shows a paged list of an anchor's live income, with a status view over a recycler that loads the
 * next page on pull-up. Assigning liveId requests page 1, and each pull-up requests the page after
 * the last one the server reported. A response that arrives after the view is detached is ignored.
 * Otherwise it stops the pull-up spinner and hides the status view, then updates the more-pages
 * flag and the adapter rows, shows the empty state if no rows remain, and passes the data to
 * dataCallback. The billing id comes from billingFetcher, or "0" when there is no fetcher or it
 * returns null.
 */
package com.iqiyi.melmetor.live.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed4.FragmentListLoader
import app.net2.ApiHolder
import com.iqiyi.ishow.beans.PageInfo
import com.iqiyi.ishow.beans.income.AnchorLiveIncome
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView
import com.iqiyi.ishow.view.CommonPageStatusView
import com.iqiyi.melmetor.R
import live.anchorprofit.AnchorProfitDialog
import live.ui.AnchorIncomeAdapter
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnchorBillingView : FrameLayout, PullToRefreshBase.OnRefreshListener<RecyclerView> {

    /**
     * Asked for the billing id at the start of every request, so a change in its answer only
     * affects later pages.
     */
    interface BillingFetcher {

        fun getBillingId(): String?
    }

    private lateinit var statusView: CommonPageStatusView
    private lateinit var ptrContainer: PullToRefreshVerticalRecyclerView
    private lateinit var recyclerView: RecyclerView

    private val adapter = AnchorIncomeAdapter()
    private var pageInfo: PageInfo? = null
    var billingFetcher: BillingFetcher? = null
    /**
     * Every assignment reloads from page 1, even with an unchanged value. Set billingFetcher
     * first, or that first request is sent with billing id "0".
     */
    var liveId: String = ""
        set(value) {
            field = value
            loadBillingPage(1)
        }

    var dataCallback: AnchorProfitDialog.ResultCallback<AnchorLiveIncome>? = null


    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs, defStyle)
    }


    /**
     * Clears any children and inflates the layout into this frame. Pull-down refresh and scroll
     * loading are turned off, so new pages load only on pull-up. The status view shows loading
     * until the first reply.
     */
    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_anchor_billing, this)
        statusView = findViewById(R.id.status_view)
        ptrContainer = findViewById(R.id.ptr_container)
        recyclerView = ptrContainer.refreshableView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        ptrContainer.isPullLoadEnabled = true
        ptrContainer.isPullRefreshEnabled = false
        ptrContainer.isScrollLoadEnabled = false
        ptrContainer.setOnRefreshListener(this)

        configureEmptyStatus()
        statusView.showLoading()
    }

    private fun configureEmptyStatus() {
        statusView.setEmptyStatusIVAlpha(.5f)
        statusView.setEmptyText("别着急，礼物很快就要来啦~")
        statusView.setEmptyTextColor(Color.parseColor("#999999"))
    }

    /**
     * Pages start at 1 and hold 20 rows each. The adapter is told whether this is the first page,
     * so page 1 and later pages can be handled differently.
     */
    fun loadBillingPage(page: Int) {
        ApiHolder.getInstance().create(QXApi::class.java)
            .getAnchorLiveIncome(liveId, billingFetcher?.getBillingId() ?: "0", page, 20)
            .enqueue(object : Callback<ApiResponse<AnchorLiveIncome>> {
                override fun onFailure(call: Call<ApiResponse<AnchorLiveIncome>>, t: Throwable) {
                    if (!isAttachedToWindow) return
                    this@AnchorBillingView.statusView.hide()
                    this@AnchorBillingView.ptrContainer.onPullUpRefreshComplete()
                }

                override fun onResponse(
                    call: Call<ApiResponse<AnchorLiveIncome>>,
                    response: Response<ApiResponse<AnchorLiveIncome>>
                ) {
                    if (!isAttachedToWindow) return
                    this@AnchorBillingView.ptrContainer.onPullUpRefreshComplete()
                    this@AnchorBillingView.statusView.hide()
                    // When the response fails validation, the spinner and status view are already
                    // cleared, but the rows and the pull-load flag stay unchanged.
                    if (!FragmentListLoader.isValidResponse(response)) return
                    val data = response.body()!!.data
                    this@AnchorBillingView.pageInfo = data.pageInfo
                    val pageInfo = this@AnchorBillingView.pageInfo
                    // For example, page 2 of total_page 3 gives true, and page 3 of 3 gives false,
                    // which turns pull-up loading off. A missing pageInfo also gives false.
                    val hasMore = pageInfo != null && pageInfo.page < pageInfo.total_page
                    this@AnchorBillingView.ptrContainer.isPullLoadEnabled = hasMore
                    this@AnchorBillingView.ptrContainer.setHasMoreData(hasMore)
                    this@AnchorBillingView.adapter.updateItems(data.items, page == 1)
                    // The empty state appears only when the adapter has no rows after the update,
                    // so an empty later page leaves existing rows visible.
                    if (this@AnchorBillingView.adapter.itemCount == 0) {
                        this@AnchorBillingView.showEmptyStatus()
                    }
                    dataCallback?.onResult(data)
                }
            })
    }

    /**
     * Left empty because pull-down refresh is disabled in initView.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Requests the last reported page plus one. Before any valid response pageInfo is null, so
        // this asks for page 1.
        loadBillingPage((pageInfo?.page ?: 0) + 1)
    }

    private fun showEmptyStatus() {
        statusView.showEmpty()
    }

}
