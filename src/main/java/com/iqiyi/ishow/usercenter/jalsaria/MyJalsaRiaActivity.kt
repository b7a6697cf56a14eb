/*
 * Shows the list of groups the user has joined, loaded through the view model's joined state.
 * onCreate connects the recycler view to a multi-type adapter backed by the shared items list,
 * shows a loading view, starts a load and observes the result. Each successful result rebuilds
 * items as a header and valid entries, then a header and invalid entries. It also keeps the fans
 * info that the help icon uses to open a page. Notification 2194 triggers a reload after 500 ms
 * through a handler whose pending callbacks are dropped in onDestroy.
 */
package com.iqiyi.ishow.usercenter.jalsaria

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.jalsaria.model.FansInfoData
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.usercenter.BaseTitleActivity
import com.iqiyi.ishow.view.CommonPageStatusView

import app.account2.ServiceConfig
import app.notify.NotificationCenter
import recycler.MultiTypeAdapter
import zenlanex.TitleItem
import zenlanex.TitleItemAdapter
import zenlanex.ValidItem
import zenlanex.ValidItemAdapter
import viewmodel.PlayerViewModel
import viewmodel.PlayerViewModelFactory

class MyJalsaRiaActivity: BaseTitleActivity() {
    private val adapter = MultiTypeAdapter()
    /**
     * The adapter is given this same list instance in onCreate, so the observer changes it in
     * place and then calls notifyDataSetChanged instead of assigning a new list.
     */
    val items = ArrayList<Any>()
    /**
     * Set only when a result has fans info with buy options and image tips; otherwise it keeps its
     * earlier value or stays null.
     */
    var fansData: FansInfoData? = null
    private var handler = WeakHandler()
    lateinit var recyclerView: RecyclerView
    lateinit var statusView: CommonPageStatusView

    /**
     * Built lazily on first access, so the first call in onCreate ties it to this activity's
     * ViewModelProvider with the given factory.
     */
    val viewModel : PlayerViewModel by lazy {
        ViewModelProvider(this, PlayerViewModelFactory()).get(PlayerViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_jalsaria_activity)
        recyclerView = findViewById(R.id.recyclerView)
        statusView = findViewById(R.id.statusView)
        setContentBackgroundColor(R.color.white)
        setTitle("我加入的真爱团")
        setRightViewIcon(R.drawable.ic_help_3x)
        // ValidItem rows get an adapter that holds the support fragment manager; TitleItem rows
        // use a plain adapter.
        adapter.register(ValidItem::class.java, ValidItemAdapter().apply {
            setFragmentManager(supportFragmentManager)
        })
        adapter.register(TitleItem::class.java, TitleItemAdapter())
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.items = items
        // Retry reloads the same state; its result arrives through the observer registered below.
        statusView.setOnRetryClick {
            viewModel.getJoinedJalsaRiaState().load()
        }
        statusView.showLoading()
        viewModel.getJoinedJalsaRiaState().load()
        viewModel.getJoinedJalsaRiaState().getResult().observe(this){
            // A success may still carry a null payload, and in that case the loading view is
            // hidden but the rows stay as they were.
            if(it.isSuccess){
                statusView.hide()
                val bindData = it.getOrNull()
                if (bindData != null) {
                    items.clear()
                    if (bindData.fansInfo != null && bindData.fansInfo?.buy_options != null && bindData.imageTipBeanList != null) {
                        fansData = FansInfoData().apply {
                            img = bindData.imageTipBeanList
                            fans_info = bindData.fansInfo
                        }
                    }
                    val validFanList = bindData.validFanList
                    if (validFanList != null) {
                        // TitleItem(true, false) heads the valid entries only if there is at least
                        // one, so an empty list adds no header.
                        if (validFanList.size > 0) {
                            items.add(TitleItem(true, false))
                        }
                        validFanList.forEach { fanInfo->
                            fanInfo.fansStatus = 1
                            items.add(ValidItem(fanInfo))
                        }
                    }
                    val invalidFanList = bindData.invalidFanList
                    if (invalidFanList != null) {
                        if (invalidFanList.size > 0) {
                            items.add(TitleItem(false, true))
                        }
                        invalidFanList.forEach { fanInfo->
                            fanInfo.fansStatus = 2
                            items.add(ValidItem(fanInfo))
                        }
                    }

                    // Example: validFanList is null and invalidFanList is empty, so items is
                    // cleared, no header is added and the empty view is shown.
                    if((bindData.validFanList.isNullOrEmpty()) && (bindData.invalidFanList.isNullOrEmpty())){
                        statusView.showEmpty()
                    }
                }
            }else if(it.isFailure){

                statusView.showRetry()
            }
            // Runs after every result, failures included, so the adapter redraws whatever items
            // holds at that point.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRightViewClicked(v: View?) {
        super.onRightViewClicked(v)
        // Reads the last stored fansData; with no tips action, the click only runs the base
        // behaviour.
        if (!TextUtils.isEmpty(fansData?.fans_info?.tips_action)) {
            ServiceConfig.getInstance().auxSource.openWebPage(this, fansData?.fans_info?.tips_action, "")
        }
    }


    override fun didReceivedNotification(id: Int, vararg objects: Any?) {
        super.didReceivedNotification(id, objects)
        when (id) {
            2194 -> {
                // Posted through the handler so onDestroy can drop a reload that is still waiting.
                handler.postDelayed({
                    viewModel.getJoinedJalsaRiaState().load()
                }, 500)
            }
        }
    }

    override fun registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2194)
    }

    override fun unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2194)
    }
}
