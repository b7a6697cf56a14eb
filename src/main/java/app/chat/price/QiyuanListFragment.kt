/*
 * Shows a single, unpaged list of users from a matching list and lets the user start a call with
 * any of them. The list loads when the fragment resumes or becomes visible, and on pull down. Each
 * load first calls scheduleRefresh, whose task calls loadMatchingList again, so loads keep
 * following one another while that task runs. Tapping an entry first checks whether that user is
 * still in the matching list: a result of 0 shows a toast and reloads, otherwise a call is
 * started. Each load result replaces the adapter contents and switches between the tips view and
 * the empty view.
 */
package app.chat.price

import app.account2.ServiceConfig
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import app.net3.ResponseCallback
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.beans.chathost.NewBieUserInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView
import com.iqiyi.ishow.view.QXEmptyStateView
import app.net2.ApiHolder
import app.net2.ResultMapper
import outcome.ApiResponse
import retrofit2.Response
import app.mine.tool.GreetingAdapter
import app.util4.ToastHelper

class QiyuanListFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener<RecyclerView> {
    companion object {
        fun create() = QiyuanListFragment()
    }

    /**
     * The views are nullable and used only through safe calls, so any use before findViews runs
     * does nothing.
     */
    private var pullRefreshView: PullToRefreshVerticalRecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: QXEmptyStateView? = null
    private var tipsView: View? = null

    private val adapterLazy: GreetingAdapter by lazy {
        // The adapter gets a button label, and taps on an entry go to inviteMatch with that
        // entry's user id.
        GreetingAdapter("打语音") { userId ->
            inviteMatch(userId)
        }
    }

    override fun findViews(view: View) {
        super.findViews(view)
        emptyView = view.findViewById(R.id.empty_view)
        pullRefreshView = view.findViewById(R.id.pull_refresh_rv)
        tipsView = view.findViewById(R.id.tv_tips)
        recyclerView = pullRefreshView?.refreshableView
        recyclerView?.layoutManager = LinearLayoutManager(hostContext)
        pullRefreshView?.apply {
            setHasMoreData(true)
            // Only pull down is enabled, because the list is not paged and onPullUpToRefresh does
            // nothing.
            setPullLoadEnabled(false)
            setPullRefreshEnabled(true)
            setOnRefreshListener((this@QiyuanListFragment))
        }
        recyclerView?.adapter = adapterLazy
        emptyView?.setEmptyImageView("https://cdn.example/fix/sc/empty_no_say_hello.png")
    }

    /**
     * scheduleRefresh and onDestroyView share this one handler.
     */
    private val handler = WeakHandler()

    override fun onDestroyView() {
        super.onDestroyView()
        handler.e(null)
    }

    override fun onResume() {
        super.onResume()
        loadIfVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check keeps a visibility change that arrives before the views exist from
        // starting a load.
        if (isVisibleToUser && view != null) {
            loadIfVisible()
        }
    }

    private fun loadIfVisible() {
        // The load is skipped unless the fragment is added, not detached, has an activity and is
        // marked visible to the user, so resuming a hidden page loads nothing.
        if (!isAdded || isDetached || activity == null || !userVisibleHint) {
            return
        }
        loadMatchingList()
    }

    private fun inviteMatch(userId: String?) {
        ApiHolder.getInstance().getService(QXApi::class.java).isExistsInTDQYMatchingList(userId)
            .enqueue(object : ResponseCallback<ApiResponse<Int>>() {
                override fun onSuccess(response: Response<ApiResponse<Int>>?) {
                    val result = ResultMapper.fromResponse(response)
                    if (result.success) {
                        val exists = response?.body()?.data
                        // 0 means the user is no longer in the matching list
                        val isNotExists = exists != null && exists == 0
                        if (isNotExists) {
                            ToastHelper.showText("对方正忙，请稍候")
                            loadMatchingList()  // 刷新一下列表
                        } else {
                            ServiceConfig.getInstance().auxSource.startCall(userId, 1, "TDQY")
                        }
                    }
                }

                override fun onError(t: Throwable?) {

                }
            })
    }

    private fun loadMatchingList() {
        // The reload task goes to the handler before the request is made, so it is set up whether
        // this fetch succeeds or fails.
        scheduleRefresh()
        ApiHolder.getInstance().getService(QXApi::class.java).fetchTDQYMatchingList()
            .enqueue(object : ResponseCallback<ApiResponse<List<NewBieUserInfo>>>() {
                // A failed fetch clears the list, hides the tips and shows the empty view.
                override fun onError(t: Throwable?) {
                    ToastHelper.showText(t?.message)
                    pullRefreshView?.onPullDownRefreshComplete()
                    adapterLazy.items.clear()
                    adapterLazy.notifyDataSetChanged()
                    tipsView?.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                }

                override fun onSuccess(response: Response<ApiResponse<List<NewBieUserInfo>>>?) {
                    pullRefreshView?.onPullDownRefreshComplete()
                    val result = ResultMapper.fromResponse(response)
                    if (result.success) {
                        val data = response?.body()?.data
                        // Null and empty data both show the empty view, and the adapter still gets
                        // the data with isClear true, which replaces the rows shown before.
                        if (data.isNullOrEmpty()) {
                            tipsView?.visibility = View.GONE
                            emptyView?.visibility = View.VISIBLE
                        } else {
                            tipsView?.visibility = View.VISIBLE
                            emptyView?.visibility = View.GONE
                        }
                        adapterLazy.updateData(data, true)
                    }
                }
            })
    }

    // Reloads the matching list again after 30 seconds, replacing any pending reload
    private fun scheduleRefresh() {
        handler.e(null)
        // The task calls loadMatchingList, which calls scheduleRefresh again, so each run sets up
        // the next one.
        handler.c({
            loadMatchingList()
        }, 30 * 1000L)
    }

    override fun contentLayoutId() = R.layout.fragment_qiyuan_list

    /**
     * Pull down runs the same load as resuming or becoming visible.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        loadMatchingList()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

    }
}
