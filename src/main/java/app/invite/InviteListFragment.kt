/*
 * Shows a paged list of users who can be invited, loads the pages from a remote API and sends or
 * cancels one invite per row. onCreateView inflates the layout, findViews wires up the
 * pull-to-refresh view, the state view and a scroll listener, and then the first page is requested
 * through loadInvites. showPage either merges the results into the shared items list and the
 * adapter, or shows an empty state, and every failure goes to showError. The isLoading flag lets
 * only one list request run at a time, and page and totalPage are shared by scroll paging, refresh
 * and retry.
 */
package app.invite

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.ServiceConfig
import app.log10.Logger2
import app.net2.ApiHolder
import app.net3.ResponseCallback
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.PageInfo
import com.iqiyi.ishow.beans.UserCenterRelation
import com.iqiyi.ishow.homepage.QXListStateView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase.OnRefreshListener
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView
import liveroom.callback.ResultListener
import liveroom.callback.StatusListener
import outcome.ApiResponse
import pk.syradex.InviteListAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteListFragment : Fragment, OnRefreshListener<RecyclerView>, StatusListener, QXListStateView.RetryListener {
    /**
     * Set before each list request and cleared in both callbacks. While it is true, loadInvites
     * returns without making a request, so scroll, refresh and retry loads never overlap.
     */
    private var isLoading = false
    private var refreshLayout: PullToRefreshVerticalRecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var stateView: QXListStateView? = null
    private var adapter: InviteListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Taken from the server's page info. A refresh resets it to 0, which makes page < totalPage
     * false and stops scroll paging until the first page comes back.
     */
    private var totalPage = 0
    var inviteType: String?
        private set
    var listener: ResultListener?
        private set
    private var roomId: String?
    private var page = 1
    /**
     * The backing list handed to the adapter. Page 1 replaces its contents, and later pages are
     * appended.
     */
    private val items: MutableList<UserCenterRelation.UserRelationPerson> = ArrayList()

    /**
     * Passes nulls, so type, listener and roomId are all null, and requests send those nulls as
     * they are.
     */
    constructor() : this(null, null, null)

    constructor(type: String?, invitedListener: ResultListener?, roomId: String?) : super() {
        this.inviteType = type
        this.listener = invitedListener
        this.roomId = roomId
    }

    /**
     * When isCancle is false an invite is sent. A null body or a successful body counts as
     * success: the row is refreshed and listener gets the result. Otherwise the server's msg is
     * shown, or a fixed fallback text if msg is empty. Non-2xx HTTP responses are ignored.
     */
    override fun onStatusChanged(position: Int, userId: String?, data: String?, isCancle: Boolean) {
        if (!isCancle) {
            ApiHolder.getInstance().getService(QXApi::class.java).requestInvite(ServiceConfig.getInstance().conSource.token,userId,roomId).enqueue(object :Callback<ApiResponse<Any>>{
                override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                    if (response.isSuccessful) {
                        if (response.body() == null || response.body()!!.isSuccessful) {
                            adapter?.refreshInviteState(position)
                            listener?.onResult(position, userId, data)
                        } else {
                            val msg = response.body()?.msg
                            if (!TextUtils.isEmpty(msg))
                                ToastHelper.showText(msg)
                            else
                                ToastHelper.showText("网络请求失败了")
                        }
                    }
                }

                // Goes through showError, which also ends the pull-refresh indicator and can show
                // the retry view.
                override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                    showError("网络请求失败了")
                }

            })
        } else {
            // A cancel is only sent when userId is non-empty; if it is empty, nothing happens.
            if (!TextUtils.isEmpty(userId))
            ApiHolder.getInstance().getService(QXApi::class.java).cancleRequestInvite(ServiceConfig.getInstance().conSource.token,userId).enqueue(object : ResponseCallback<ApiResponse<Any>>(){
                override fun onSuccess(response: Response<ApiResponse<Any>>) {
                    if (response.isSuccessful) {
                        // An error toast appears only when the body is non-null, unsuccessful and
                        // has a message. Every other 2xx response refreshes the row and shows the
                        // cancel confirmation.
                        if (response.body() != null && !response.body()!!.isSuccessful && !TextUtils.isEmpty(response.body()?.msg)) {
                            ToastHelper.showText(response.body()?.msg)
                        } else {
                            adapter?.refreshInviteState(position)
                            ToastHelper.showText("邀请已取消")
                        }
                    }
                }
                override fun onError(t: Throwable?) {
                    ToastHelper.showText("取消失败，请检查网络！！")
                }
            })
        }
    }

    /**
     * The retry view appears only when there is no adapter or the adapter is empty, so a failed
     * later page leaves the rows already shown in place.
     */
    fun showError(errorMsg: String) {
        refreshLayout!!.onPullDownRefreshComplete()
        stateView!!.hide()
        if (adapter == null || adapter!!.itemCount < 1) {
            stateView!!.showRetry()
        }
        ToastHelper.showText(errorMsg)
    }

    /**
     * If a load is already in flight, loadInvites returns early, and the refresh indicator waits
     * for that earlier request to finish.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        page = 1
        totalPage = 0
        loadInvites(1, 20, inviteType)
    }

    /**
     * Does nothing; further pages load from the scroll listener instead.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
    }

    fun findViews(view: View) {
        refreshLayout = view.findViewById(R.id.user_list) as PullToRefreshVerticalRecyclerView
        stateView = view.findViewById(R.id.state_view) as QXListStateView
        stateView!!.setiListStateViewAction(this)
        stateView!!.setBlankImageLayout(0, 160, 160)
        refreshLayout!!.setPullRefreshEnabled(true)
        refreshLayout!!.setOnRefreshListener(this)
        recyclerView = refreshLayout!!.refreshableView
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.adapter == null) {
                    return
                }
                if (recyclerView.adapter!!.itemCount == 0) {
                    return
                }
                val manager = recyclerView.layoutManager as LinearLayoutManager?
                val mFirstVisibleItem = manager!!.getChildCount()
                val mTotalItemCount = manager.getItemCount()
                // load the next page once the end of the list is reached
                if ((manager.findFirstVisibleItemPosition() + mFirstVisibleItem
                            >= mTotalItemCount && page < totalPage)
                ) {
                    loadInvites(page + 1, 20,inviteType)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // Stays visible until showPage or showError hides it.
        stateView!!.showLoading()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.fragment_friends_list, null)
        findViews(view)
        // Uses the current page field, which is 1 on a new instance.
        loadInvites(page, 20, inviteType)
        return view
    }

    fun showPage(itemList: List<UserCenterRelation.UserRelationPerson>, pageInfo: PageInfo) {
        // Page and total are taken from the server's page info.
        page = pageInfo.page
        totalPage = pageInfo.total_page
        refreshLayout!!.onPullDownRefreshComplete()
        stateView!!.hide()
        // On the first page, the adapter and layout manager are created only once, on the first
        // non-empty result. An empty first page shows the blank state instead.
        if (page == 1) {
            if (pageInfo.total > 0 && itemList.size > 0) {
                items.clear()
                items.addAll(itemList)
                if (adapter == null) {
                    adapter = InviteListAdapter(context, items, this)
                    recyclerView!!.setAdapter(adapter)
                    layoutManager = LinearLayoutManager(context)
                    recyclerView!!.setLayoutManager(layoutManager)
                }
                adapter!!.notifyDataSetChanged()
            } else {
                showEmptyState(R.drawable.empty_zanwupinglun, R.string.empty_invite_list)
            }
        } else {
            // Later pages are appended. The adapter is notified only if a first page already
            // created it.
            items.addAll(itemList)
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    fun loadInvites(page: Int, pageSize: Int, type: String?) {
        if (isLoading) {
            return
        }
        isLoading = true
        Logger2.logOff("dev_user", "page========" + page)
        // The arguments are token, type, page and pageSize in that order, with a page size of 20
        // from every caller.
        val queue = ApiHolder.getInstance().getService(QXApi::class.java).requestInviteList(ServiceConfig.getInstance().conSource.token,type, page, pageSize)
        queue.enqueue(object : Callback<ApiResponse<UserCenterRelation>?> {
            override fun onResponse(call: Call<ApiResponse<UserCenterRelation>?>, response: Response<ApiResponse<UserCenterRelation>?>) {
                // A null body or missing data throws inside this try block and is shown as the
                // failure toast, the same as a transport failure.
                try {
                    val relation = response.body()!!.data
                    showPage(relation.items, relation.page_info)
                } catch (e: Exception) {
                    showError("网络请求失败了")
                }
                // Cleared after the page or the error has been handled, so the next request is
                // allowed.
                isLoading = false
            }

            override fun onFailure(call: Call<ApiResponse<UserCenterRelation>?>, t: Throwable) {
                showError("网络请求失败了")
                isLoading = false
            }
        })
    }

    fun showEmptyState(imgResId: Int, strResId: Int) {
        stateView!!.showBlank()
        stateView!!.setBlankImage(imgResId)
        stateView!!.setBlankText(strResId)
    }

    /**
     * Requests the stored page again, which is 1 if no page ever loaded.
     */
    override fun onRetry() {
        loadInvites(page, 20, inviteType)
    }

    companion object
}
