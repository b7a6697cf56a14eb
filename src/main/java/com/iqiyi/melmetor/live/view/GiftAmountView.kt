package com.iqiyi.melmetor.live.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.beans.PageInfo
import com.iqiyi.ishow.beans.income.GiftAmountModel
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView
import com.iqiyi.ishow.view.CommonPageStatusView
import com.iqiyi.melmetor.R
import app.widget.DensityUtils
import live.ui.GiftAdapter
import app.net2.ApiHolder
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import verify.ResponseVerifier

class GiftAmountView : FrameLayout, PullToRefreshBase.OnRefreshListener<RecyclerView> {

    lateinit var status_view: CommonPageStatusView
    lateinit var ptr_container: PullToRefreshVerticalRecyclerView
    lateinit var recyclerView: RecyclerView

    private var pageInfo : PageInfo? = null
    var liveId : String = ""
        set(value) {
            field = value
            loadGifts(1)
        }
    private val adapter = GiftAdapter()

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun initEmptyStatus() {
        status_view.apply {
            setEmptyStatusIVAlpha(0.5f)
            setEmptyText("别着急，礼物很快就要来啦~")
            setEmptyTextColor(Color.parseColor(""))
        }
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.view_anchor_gift_amount, this)
        ptr_container = findViewById(R.id.ptr_container)
        status_view = findViewById(R.id.status_view)
        val itemWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 46f)) / 4
        adapter.setItemWidth(itemWidth)
        ptr_container.refreshableView.run {
            adapter = this@GiftAmountView.adapter
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(GridSpacingDecoration(this, this@GiftAmountView))
            recyclerView = this
        }
        ptr_container.setPullLoadEnabled(true)
        ptr_container.setPullRefreshEnabled(false)
        ptr_container.setScrollLoadEnabled(false)
        ptr_container.setOnRefreshListener(this)
        initEmptyStatus()
        status_view.showLoading()
    }

    private fun showEmptyStatus() {
        status_view.showEmpty()
    }

    private fun loadGifts(page : Int) {
        ApiHolder.getInstance().getService(QXApi::class.java).getLiveGift(
            liveId, page, 20).enqueue(object : Callback<ApiResponse<GiftAmountModel>> {
            override fun onResponse(
                call: Call<ApiResponse<GiftAmountModel>>,
                response: Response<ApiResponse<GiftAmountModel>>
            ) {
                if (!isAttachedToWindow) {
                    return
                }
                ptr_container.onPullUpRefreshComplete()
                status_view.hide()
                if (!ResponseVerifier.isValidResponse(response)) {
                    return
                }
                val data = response.body()!!.data
                pageInfo = data.page_info
                ptr_container.setPullLoadEnabled(pageInfo?.let {
                        it.page < it.total_page
                    } ?: false)
                ptr_container.setHasMoreData(pageInfo?.let {
                    it.page < it.total_page
                } ?: false)
                adapter.updateItems(data.items, page == 1)
                if (adapter.itemCount == 0) {
                    showEmptyStatus()
                }
            }

            override fun onFailure(call: Call<ApiResponse<GiftAmountModel>>, t: Throwable) {
                if (!isAttachedToWindow) {
                    return
                }
                status_view.hide()
                ptr_container.onPullUpRefreshComplete()
            }
        })
    }

    override fun onPullDownRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

    }

    override fun onPullUpRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        loadGifts((pageInfo?.page ?: 0) + 1)
    }

    class GridSpacingDecoration(private val recyclerView: RecyclerView,
        private val giftAmountView: GiftAmountView
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val pos = parent.getChildAdapterPosition(view)
            val spacing = DensityUtils.dp2px(recyclerView.context, 4f)
            val size = giftAmountView.adapter.itemCount
            outRect.apply {
                left = if ((pos % 4) == 0) 0 else spacing
                top = if ((pos / 4) == 0) 0 else spacing
                right = if ((pos % 4) == 3) 0 else spacing
                bottom = if ((pos / 4) == (size - 1) / 4) 0 else spacing
            }
        }
    }

    companion object
}
