/*
 * Shows a list of privacy switches loaded from the server and sends each change back to it.
 * fetchSyncSettings, started from findViews, requests all settings, and applySyncModel turns each
 * non-empty value into an OptionItem and hands the list to the adapter. When a switch is toggled,
 * the listener may force it back on below a charm level and stores the state on the item. It then
 * posts a per-item PrivacyRunnable after one second, cancelling any earlier post for that item.
 * The runnable calls updatePrivacyOption2, which sends the item's state at that moment, and
 * PrivacyUpdateCallback shows a server message for one response code.
 */
package com.iqiyi.ishow.usercenter.setting.interaction

import app.account2.ServiceConfig
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseTitleBarActivity
import com.iqiyi.ishow.beans.MelmetorUser
import com.iqiyi.ishow.beans.SyncModel
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import app.feed4.FragmentListLoader
import app.log10.TextFormat
import app.net2.ApiHolder
import ui.optionlist.OptionAdapter
import ui.optionlist.OptionCheckListener
import ui.optionlist.OptionItem
import optionlist.OptionKey
import ui.optionlist.OptionViewHolder
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.util4.ToastHelper

/**
 * 隐私设置
 */
class InteractSettingActivity : BaseTitleBarActivity(),View.OnClickListener {
    private var backIconView: View? = null
    private var recyclerView: RecyclerView? = null
    private val adapter: OptionAdapter by lazy{ OptionAdapter() }
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * activity, and the delayed privacy updates run there.
     */
    private val handler = Handler()
    private val items = ArrayList<OptionItem>()
    /**
     * Holds one runnable per item so that removeCallbacks in the listener finds and cancels the
     * same instance that was posted earlier for that item.
     */
    private val pendingRunnables = HashMap<OptionItem,Runnable>()
    inner class PrivacyRunnable(val item: OptionItem):Runnable{
        override fun run() {
            updatePrivacyOption2(item)
        }
    }

    /**
     * Failures are ignored. Only a response whose code equals "E00001" and whose msg is non-empty
     * shows a toast of that msg, and a null body shows nothing.
     */
    class PrivacyUpdateCallback : Callback<ApiResponse<Any>> {
        override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {}

        override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
            if (TextUtils.equals(response.body()?.code, "E00001")) {
                if ((response.body() != null) && !TextUtils.isEmpty(response.body()!!.msg)) {
                    ToastHelper.showText(response.body()!!.msg)
                }
            }
        }
    }

    override fun findViews() {
        backIconView = findViewById(R.id.back_icon)
        recyclerView = findViewById(R.id.recycler_interact_setting)
        backIconView?.setOnClickListener(this)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // With no item animator, rows that change when switches are updated are redrawn without
        // change animations.
        recyclerView?.itemAnimator = null
        fetchSyncSettings()
        adapter.setListener(object :OptionCheckListener{
            override fun onOptionChecked(holder: RecyclerView.ViewHolder, item: OptionItem, checked: Boolean) {
                // Switches for the fans list, follow list and active poke cannot be turned off
                // below a charm level of 50, 50 and 130. For example, charm_level "30" with the
                // fans list switched off gives newChecked true and flips the switch back on, so
                // the stored and sent state stays "1".
                val user : MelmetorUser? = ServiceConfig.getInstance().sourceUser?.melmetorUser
                val loyaltyLevel = user?.charm_level
                val loyaltyLevelNum = TextFormat.parseInt(loyaltyLevel)
                var newChecked = checked
                when (item.option.key) {
                    OptionKey.FANS_LIST.key -> {
                        if (loyaltyLevelNum < 50) {
                            newChecked = true
                            if(holder is OptionViewHolder) holder.switchView.isChecked = true
                        }
                    }
                    OptionKey.FOLLOW_LIST.key -> {
                        if (loyaltyLevelNum < 50) {
                            newChecked = true
                            if(holder is OptionViewHolder) holder.switchView.isChecked = true
                        }
                    }
                    OptionKey.ACTIVE_POKE.key -> {
                        if (loyaltyLevelNum < 130) {
                            newChecked = true
                            if(holder is OptionViewHolder) holder.switchView.isChecked = true
                        }
                    }
                }
                item.setChecked(newChecked)
                //延时请求，保证最后一次接口必调用
                var runnable = pendingRunnables[item]
                if (runnable == null) {
                    runnable = PrivacyRunnable(item)
                    pendingRunnables[item] = runnable
                }
                // Cancelling before reposting restarts the one-second wait. Toggling an item three
                // times within a second therefore sends one request, carrying whatever state the
                // item holds when the runnable runs.
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, 1000)
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Provides the back_icon and recycler_interact_setting views that findViews looks up.
        setContentView(R.layout.activity_interact_settings)
    }

    override fun registerNotifications() {

    }

    override fun unRegisterNotifications() {
    }

    override fun showGlobalDialog(type: Int, vararg objects: Any) {

    }

    /**
     * Each setting becomes a row only if the server sent a non-empty value. "1" means checked and
     * any other value means unchecked, so a fansList of "0" gives an unchecked row and a null
     * followList gives no row. Rows are appended to items in the fixed order fans, follow, poke,
     * and then the whole list replaces the adapter's contents.
     */
    private fun applySyncModel(syncModel: SyncModel) {
        //粉丝列表可见
        val fansListOption = syncModel.fansList
        if(!fansListOption.isNullOrEmpty()){
            items.add(OptionItem(OptionKey.FANS_LIST, fansListOption == "1"))
        }
        //关注列表可见
        val followList = syncModel.followList
        if(!followList.isNullOrEmpty()){
            items.add(OptionItem(OptionKey.FOLLOW_LIST, followList == "1"))
        }
        val activePoke = syncModel.activePoke
        if(!activePoke.isNullOrEmpty()){
            items.add(OptionItem(OptionKey.ACTIVE_POKE, activePoke == "1"))
        }
        adapter.replaceItems(items)
    }

    private fun fetchSyncSettings(){
        ApiHolder.getInstance().getService(QXApi::class.java).getSyncSettings("all").enqueue(object :Callback<ApiResponse<SyncModel>>{
            override fun onFailure(call: Call<ApiResponse<SyncModel>>, t: Throwable) {
                ToastHelper.showShortRes(R.string.msg_response_error)
            }
            override fun onResponse(call: Call<ApiResponse<SyncModel>>, response: Response<ApiResponse<SyncModel>>) {
                // Skips updating the adapter once the activity is finishing, while the failure
                // branch still shows its toast.
                if(isFinishing)return
                if(FragmentListLoader.isValidResponse(response)){
                    // The body is unwrapped with !! only after isValidResponse has accepted the
                    // response.
                    applySyncModel(response.body()!!.data)
                }else{
                    ToastHelper.showShortRes(R.string.msg_response_error)
                }
            }
        })
    }

    /**
     * Reads isChecked when the runnable fires rather than when it was posted, so the server
     * receives the latest toggle as "1" or "0".
     */
    private fun updatePrivacyOption2(item: OptionItem) {
        ApiHolder.getInstance().getService(QXApi::class.java)
                .updatePrivacyOption(item.option.key, if (item.isChecked) "1" else "0")
                .enqueue(PrivacyUpdateCallback())
    }

    /**
     * The back icon is the only view registered with this listener, so any click finishes the
     * activity.
     */
    override fun onClick(v: View){
        finish()
    }

    companion object

}
