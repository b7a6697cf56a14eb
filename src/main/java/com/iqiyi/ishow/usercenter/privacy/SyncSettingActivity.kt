/*
 * Lets the user turn sync options on or off. findViews sets up the list and a check listener, then
 * fetches the current settings. Each non-empty history or follow value becomes a switch row, which
 * is checked when the value is "1". Each toggle updates the item and posts a cached per-item
 * runnable one second later, removing any pending post first. The runnable sends the option key
 * with "1" or "0", and the reply is ignored.
 */
package com.iqiyi.ishow.usercenter.privacy

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base2.BaseTitleBarActivity
import app.net2.ApiHolder
import app.feed4.FragmentListLoader
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.SyncModel
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import outcome.ApiResponse

import ui.optionlist.OptionAdapter
import ui.optionlist.OptionCheckListener
import ui.optionlist.OptionItem
import optionlist.OptionType

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncSettingActivity : BaseTitleBarActivity() {
    companion object

    /**
     * Built on first use in findViews through an explicit function object passed to lazy.
     */
    private val adapter: OptionAdapter by lazy(object : () -> OptionAdapter {
        override fun invoke(): OptionAdapter = OptionAdapter()
    })

    // 每个选项对应的延时更新Runnable
    private val pendingRunnables = HashMap<OptionItem?, Runnable?>()

    /**
     * Filled by bindModel and passed to the adapter with replaceItems.
     */
    private var items = ArrayList<OptionItem>()

    /**
     * Created with the looper of the constructing thread, so the delayed runnables run on that
     * thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_setting)
    }

    override fun pluginMinAppsconfig() {
        super.pluginMinAppsconfig()
        titleBar.setTitle(R.string.text_sync_setting)
        // Hides the toolbar container; the title is set on titleBar instead.
        findViewById<View>(R.id.fl_toolbar)?.visibility = View.GONE
    }

    override fun registerNotifications() {
    }

    override fun unRegisterNotifications() {
    }

    override fun findViews() {
        initViews()
        findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            adapter = this@SyncSettingActivity.adapter
            layoutManager = LinearLayoutManager(this@SyncSettingActivity)
            itemAnimator = null
        }

        adapter.setListener(OptionCheckListener { holder, item, isChecked ->
            item.switchOn = isChecked
            // 开关变化后延时1秒提交，期间重复切换只提交最后一次
            var mRunnable = pendingRunnables[item]
            // Example: the user switches on at 0 ms and off at 400 ms, so the first post is
            // removed and only "0" is sent, at about 1400 ms.
            if (mRunnable == null) {
                mRunnable = SyncOptionRunnable(item)
                pendingRunnables[item] = mRunnable
            }
            handler.removeCallbacks(mRunnable)
            handler.postDelayed(mRunnable, 1000L)
        })

        findViewById<View>(R.id.btn_back)?.setOnClickListener { view -> finish() }

        // Called after the listener is set, so rows bound from the reply are interactive right
        // away.
        loadSyncSettings()
    }

    /**
     * 绑定数据
     */
    private fun bindModel(model: SyncModel) {
        // Only fields present in the reply produce a row: a null or empty value leaves that option
        // out, and any value other than "1" shows the switch off.
        val history = model.history
        if (!history.isNullOrEmpty()) {
            items.add(OptionItem(OptionType.HISTORY, "1" == history))
        }
        val follow = model.follow
        if (!follow.isNullOrEmpty()) {
            items.add(OptionItem(OptionType.FOLLOW, "1" == follow))
        }
        adapter.replaceItems(items)
    }

    private fun loadSyncSettings() {
        val service: QXApi = ApiHolder.getInstance().getService(
            QXApi::class.java
        )
        service.getSyncSettings("all").enqueue(object : Callback<ApiResponse<SyncModel>> {
            override fun onResponse(
                call: Call<ApiResponse<SyncModel>>,
                response: Response<ApiResponse<SyncModel>>
            ) {
                // A reply that arrives while the screen is finishing is dropped without binding or
                // a toast.
                if (this@SyncSettingActivity.isFinishing) {
                    return
                }
                // bindModel runs only when isValidResponse accepts the reply; the !! then treats
                // the body and its data as non-null.
                if (FragmentListLoader.isValidResponse(response)) {
                    val result = response.body()
                    bindModel(result!!.data!!)
                } else {
                    ToastHelper.showShortRes(R.string.msg_response_error)
                }
            }

            override fun onFailure(call: Call<ApiResponse<SyncModel>>, t: Throwable) {
                // Network failures show the same error toast as a rejected reply.
                ToastHelper.showShortRes(R.string.msg_response_error)
            }
        })
    }

    private fun initViews(){
    }

    override fun showGlobalDialog(id: Int, vararg objects: Any?) {
    }

    /**
     * Inner, so it can reach updateSyncOption2; it reads item.switchOn when it runs, not when
     * posted, so it sends the latest state.
     */
    private inner class SyncOptionRunnable(private val item: OptionItem) : Runnable {
        override fun run() {
            updateSyncOption2(item)
        }
    }

    /**
     * 更新同步设置
     */
    private fun updateSyncOption2(item: OptionItem) {
        val service: QXApi = ApiHolder.getInstance().getService(
            QXApi::class.java
        )
        // Sends the option's key with "1" for on and "0" for off.
        service.updateSyncOption(
            item.option.key,
            if (item.switchOn) "1" else "0"
        ).enqueue(NoOpSyncCallback())
    }

    /**
     * Both callbacks are empty, so the switch keeps its local state whatever the server answers.
     */
    private class NoOpSyncCallback : Callback<ApiResponse<Any?>> {
        override fun onResponse(
            call: Call<ApiResponse<Any?>>,
            response: Response<ApiResponse<Any?>>
        ) {
        }

        override fun onFailure(call: Call<ApiResponse<Any?>>, t: Throwable) {
        }
    }
}
