/*
 * Shows a paged list of users of one list type in a pull-to-refresh recycler and lets the user
 * send a greeting to any entry. findViews wires the views and requests page 1. Pull down resets
 * page to 1 and reloads with clearing, and pull up increments page and loads without clearing.
 * loadPage fetches asynchronously and passes successful data to showList, which feeds the shared
 * GreetingAdapter and sets the empty view and the has-more flag from the page field. A successful
 * greeting triggers a full reload from page 1.
 */
package app.chat.price

import app.account2.ServiceConfig
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import com.iqiyi.ishow.beans.chathost.NewBieUserInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView
import com.iqiyi.ishow.view.QXEmptyStateView
import app.net2.ApiHolder
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.mine.tool.GreetingAdapter
import app.util4.ToastHelper

class NewbieListFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener<RecyclerView> {
    companion object {
        /**
         * create sets listType before the fragment is attached, so the value passed here goes into
         * every list and greeting request; a fragment built any other way keeps listType 1.
         */
        fun create(type: Int) =
                NewbieListFragment().apply {
                    this.listType = type
                }
    }

    private lateinit var pullRefreshView: PullToRefreshVerticalRecyclerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: QXEmptyStateView

    /**
     * page holds the last page requested, starting at 1. Pull up increments it before the request,
     * and loadPage decrements it again when that append fails: for example, page 3 failing brings
     * page back to 2.
     */
    private var page = 1
    private var pageSize = 10

    /**
     * The adapter is created on first use, and its click callback passes the tapped user id to
     * sendGreeting.
     */
    private val adapterLazy: GreetingAdapter by lazy {
        GreetingAdapter { userId ->
            sendGreeting(userId)
        }
    }

    private var listType: Int = 1

    private fun sendGreeting(userId: String?) {
        // The greeting carries the current account's user id, the tapped user id and this
        // fragment's listType.
        ApiHolder.getInstance().getService(QXApi::class.java).callGreeting(
                ServiceConfig.getInstance().conSource.userId, userId, listType
        ).enqueue(object : Callback<ApiResponse<Any>> {
            override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                if (adapterLazy.items.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                }
                ToastHelper.showText(t.message)
            }

            override fun onResponse(
                    call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                val result =
                        ResultMapper.fromResponse(response)
                if (result.success) {
                    // Reload from the first page after a successful greeting
                    page = 1
                    loadPage(page, pageSize, true)
                } else {
                    ToastHelper.showText(result.message)
                }
            }
        })
    }

    override fun findViews(view: View) {
        super.findViews(view)
        emptyView =
                view.findViewById(R.id.empty_view)
        pullRefreshView =
                view.findViewById(R.id.pull_refresh_newbie)
        recyclerView = pullRefreshView.getRefreshableView()
        recyclerView.layoutManager = LinearLayoutManager(hostContext)
        pullRefreshView.setHasMoreData(true)
        pullRefreshView.setPullLoadEnabled(true)
        pullRefreshView.setPullRefreshEnabled(true)
        pullRefreshView.setOnRefreshListener(this as PullToRefreshBase.OnRefreshListener<RecyclerView>)
        // enqueue returns at once, so the adapter below is assigned before any response reaches
        // showList.
        loadPage(page, pageSize, false)
        recyclerView.adapter = adapterLazy
        emptyView.setEmptyImageView(
                "https://cdn.example/fix/sc/empty_no_say_hello.png")
    }

    /**
     * A non-null empty list means there is no more data: the empty view shows only when the page
     * field is 1, and loading more is turned off. Any other result, including null, completes the
     * pull-up; on page 1 it also hides the empty view and turns loading more back on. The
     * pull-down indicator is completed in every case.
     */
    private fun showList(data: List<NewBieUserInfo>?, isClear: Boolean) {
        adapterLazy.updateData(data, isClear)
        if (data != null && data.isEmpty()) {
            emptyView.setVisibility(if (page == 1) View.VISIBLE else View.GONE)
            pullRefreshView.setHasMoreData(false)
        } else {
            if (page == 1) {
                emptyView.visibility = View.GONE
                pullRefreshView.setHasMoreData(true)
            }
            pullRefreshView.onPullUpRefreshComplete()
        }
        pullRefreshView.onPullDownRefreshComplete()
    }

    /**
     * The page and pageSize parameters shadow the fields of the same name, and isClear is passed
     * through to the adapter's updateData.
     */
    private fun loadPage(page: Int, pageSize: Int, isClear: Boolean) {
        ApiHolder.getInstance().getService(QXApi::class.java).getCallNewbieUserList(listType, page, pageSize)
                .enqueue(object : Callback<ApiResponse<List<NewBieUserInfo>>> {
                    override fun onFailure(call: Call<ApiResponse<List<NewBieUserInfo>>>, t: Throwable) {
                        ToastHelper.showText(t.message)
                        pullRefreshView.onPullDownRefreshComplete()
                        // A failed refresh clears the old rows, so the empty-view check below
                        // shows the empty state.
                        if (isClear) {
                            adapterLazy.items.clear()
                            adapterLazy.notifyDataSetChanged()
                        }
                        if (adapterLazy.items.isEmpty()) {
                            emptyView.visibility = View.VISIBLE
                        }
                        // A failed append rolls the page field back so the next pull up asks for
                        // the same page again. The page > 1 check keeps it from going below 1.
                        if (!isClear && page > 1) {
                            this@NewbieListFragment.page = page - 1
                        }
                    }

                    override fun onResponse(call: Call<ApiResponse<List<NewBieUserInfo>>>, response: Response<ApiResponse<List<NewBieUserInfo>>>) {
                        val result = ResultMapper.fromResponse(response)
                        if (result.success) {
                            // Data is read straight from the body, and showList treats null data
                            // differently from an empty list.
                            val data = response.body()?.data
                            showList(data, isClear)
                        } else {
                            ToastHelper.showText(result.message)
                            pullRefreshView.onPullDownRefreshComplete()
                            pullRefreshView.onPullUpRefreshComplete()
                            if (!isClear && page > 1) {
                                this@NewbieListFragment.page = page - 1
                            }
                        }
                    }
                })
    }

    override fun contentLayoutId() = R.layout.fragment_niebie_list

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Pull down always restarts at page 1 and replaces the list.
        page = 1
        loadPage(page, pageSize, true)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        page++
        loadPage(page, 10, false)
    }

}
