/*
 * Shows one anchor's fan-club detail page. It reads a JalsaRiaDetailIntent from the launching
 * intent and finishes if none is found. It then registers four item types on a MultiTypeAdapter,
 * asks DataViewModel's sharedState for the detail and rebuilds the list from each result. The list
 * holds anchor info, a medal item, an optional user-level row and an optional purchase button.
 * Notification 2194 and the retry button both issue a new request, and the observer set up in
 * initData renders the reply.
 */
package com.iqiyi.ishow.usercenter.jalsaria

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.core.aroute.intent.JalsaRiaDetailIntent
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.jalsaria.model.FansInfoData
import com.iqiyi.ishow.jalsaria.model.JalsaRiaDetail
import com.iqiyi.ishow.usercenter.BaseTitleActivity
import com.iqiyi.ishow.view.CommonPageStatusView
import zenlanex.AnchorInfoAdapter
import zenlanex.AnchorInfoItem
import zenlanex.FansBtnInfoItem
import zenlanex.FansButtonAdapter
import zenlanex.FansMedalAdapter
import zenlanex.FansMedalInfoItem
import zenlanex.LevelInfoAdapter
import zenlanex.UserLevelItem
import recycler.MultiTypeAdapter
import app.notify.NotificationCenter
import viewmodel.DataViewModel
import viewmodel.DataViewModelFactory

class JalsaRiaDetailActivity : BaseTitleActivity() {
    /**
     * Assigned only in checkData; if it stays uninitialized the activity finishes and initData
     * never runs.
     */
    lateinit var jalsariaDetailIntent: JalsaRiaDetailIntent
    lateinit var recyclerView: RecyclerView
    private val adapter = MultiTypeAdapter()
    lateinit var statusView: CommonPageStatusView
    /**
     * Filled only when both buy_options and img are present; the button item needs it.
     */
    var fansInfoData: FansInfoData? = null
    val items: ArrayList<Any> = ArrayList<Any>()
    /**
     * Created on first access, which happens in initData or when notification 2194 arrives.
     */
    val viewModel: DataViewModel by lazy {
        val factory = DataViewModelFactory()
        ViewModelProvider(this, factory).get(DataViewModel::class.java)
    }

    /**
     * Order matters: initView sets recyclerView and statusView, and checkData sets
     * jalsariaDetailIntent. initData reads all three.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jalsaria_detail_activity)
        initView()
        checkData()
        // finish() does not end onCreate, so without this return initData would read the lateinit
        // field and throw UninitializedPropertyAccessException.
        if (!::jalsariaDetailIntent.isInitialized) return
        initData()
    }

    private fun initView() {
        recyclerView = findViewById(R.id.recyclerView)
        statusView = findViewById(R.id.statusView)
        setContentBackgroundColor(R.color.white)
    }

    private fun checkData() {
        if (intent != null) {
            val parsed: JalsaRiaDetailIntent? = parseIntent(intent, JalsaRiaDetailIntent::class.java)
            if (parsed != null) jalsariaDetailIntent = parsed
        }
        if (!::jalsariaDetailIntent.isInitialized) {
            finish()
            return
        }
        // This title comes from the intent and is overwritten by fans_info.anchor_name once a
        // successful result arrives.
        setTitle(jalsariaDetailIntent.anchorName + "的真爱团")
    }

    private fun initData() {
        adapter.register(
            AnchorInfoItem::class.java,
            AnchorInfoAdapter(jalsariaDetailIntent.anchorId)
        )
        adapter.register(FansMedalInfoItem::class.java, FansMedalAdapter())
        adapter.register(UserLevelItem::class.java, LevelInfoAdapter())
        adapter.register(FansBtnInfoItem::class.java, FansButtonAdapter())
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter shares this list, which handleDetailResult clears and refills before calling
        // notifyDataSetChanged.
        adapter.items = items
        // Retry only re-requests; the reply comes back through the observer registered below.
        statusView.setOnRetryClick { reloadDetail(this) }
        statusView.showLoading()
        viewModel.sharedState.requestDetail(jalsariaDetailIntent.anchorId)
        viewModel.sharedState.resultLiveData.observe(this, { result ->
            handleDetailResult(this, result)
        })
    }

    public override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == 2194) {
            viewModel.sharedState.requestDetail(jalsariaDetailIntent.anchorId)
        }
    }

    /**
     * 注册通知
     */
    public override fun registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2194)
    }

    /**
     * 注销通知
     */
    override fun unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2194)
    }

    companion object {
        /**
         * On success it hides the status view and rebuilds the list in a fixed order: anchor,
         * medal, level, button. A successful but null body hides the status view yet leaves the
         * old items in place, because clear runs inside apply. On failure it shows retry and keeps
         * the current items. notifyDataSetChanged runs in every case.
         */
        private fun handleDetailResult(
            activity: JalsaRiaDetailActivity,
            result: Result<JalsaRiaDetail?>
        ) {
            if (result.isSuccess) {
                activity.statusView.hide()
                result.getOrNull()?.apply {
                    activity.items.clear()
                    fans_info?.let { info ->
                        activity.setTitle(info.anchor_name + "的真爱团")
                        var isValid = true
                        // Both buy_options and img must be non-null. For example, with img null
                        // fansInfoData is not built here, and no button is added unless an earlier
                        // result built it.
                        if (fans_info?.buy_options == null || img == null) {
                            isValid = false
                        }
                        if (isValid) {
                            activity.fansInfoData = FansInfoData()
                            activity.fansInfoData?.img = img
                            activity.fansInfoData?.fans_info = fans_info
                        }
                        activity.items.add(AnchorInfoItem(info))
                        // Both branches add a FansMedalInfoItem with the same arguments, is_fan
                        // included. TextUtils.equals also accepts a null is_fan.
                        if (TextUtils.equals(info.is_fan, "1")) {
                            activity.items.add(
                                FansMedalInfoItem(
                                    fans_medal_list,
                                    fans_expire_medal_url,
                                    info.is_fan,
                                    activity.jalsariaDetailIntent.anchorId,
                                    info.anchor_name,
                                    activity.supportFragmentManager
                                )
                            )
                        } else {
                            activity.items.add(
                                FansMedalInfoItem(
                                    fans_medal_list,
                                    fans_expire_medal_url,
                                    info.is_fan,
                                    activity.jalsariaDetailIntent.anchorId,
                                    info.anchor_name,
                                    activity.supportFragmentManager
                                )
                            )
                        }
                    }
                    user_info?.let { ui ->
                        activity.items.add(
                            UserLevelItem(ui)
                        )
                    }
                    fans_info?.let {
                        // The check just before makes the !! hold. The first argument is true when
                        // fans_expire_medal_url is null or empty.
                        if (activity.fansInfoData != null) activity.items.add(
                            FansBtnInfoItem(
                                TextUtils.isEmpty(
                                    fans_expire_medal_url
                                ),
                                activity.supportFragmentManager,
                                activity.jalsariaDetailIntent.anchorId,
                                activity.fansInfoData!!
                            )
                        )
                    }
                }
            } else if (result.isFailure) {
                activity.statusView.showRetry()
            }
            activity.adapter.notifyDataSetChanged()
        }

        /**
         * Re-requests with the anchorId from the launching intent; the observer from initData
         * handles the reply.
         */
        private fun reloadDetail(activity: JalsaRiaDetailActivity) {
            activity.viewModel.sharedState.requestDetail(activity.jalsariaDetailIntent.anchorId)
        }
    }
}
