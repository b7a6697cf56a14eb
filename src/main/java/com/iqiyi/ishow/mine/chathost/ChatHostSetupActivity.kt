/*
 * Lets a chat host view and change their call settings: a master call switch, separate voice and
 * video switches, call hours, and voice and video prices. onCreate binds the views and switch
 * listeners, then loadChatHost fetches the current settings and bindChatHost pushes them into the
 * views and into the callOpen/audioOpen/videoOpen flags. Every change goes through submitCallInfo,
 * which sends one update request with only the changed field filled. UpdateCallInfoCallback then
 * applies the result to the price labels, flags and switches once the server reports success. The
 * fetch is asynchronous, so the defaults set in onCreate stay on screen until bindChatHost runs.
 */
package com.iqiyi.ishow.mine.chathost

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.account2.ServiceConfig
import app.base2.BasePageActivity2
import app.chat.price.PriceSetupDialog
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.util4.ToastHelper
import app.widget.TimePickerPopup
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.chathost.ChatHost
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.WebIntent
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.usercenter.SwitchLayout
import image3.ImageHelper
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatHostSetupActivity : BasePageActivity2() {

    lateinit var ivBack: ImageView
    private lateinit var relDuration: RelativeLayout
    lateinit var relLevelTitle: RelativeLayout
    private lateinit var relAudio: RelativeLayout
    private lateinit var relVideo: RelativeLayout
    private lateinit var hostQuickWord: View
    private lateinit var hostDiscoverNewbie: View
    private lateinit var discoverNewbie: TextView
    private lateinit var discoverSubNewbie: TextView
    private lateinit var quickWordNewbie: TextView
    private lateinit var quickWordSubNewbie: TextView
    lateinit var tvDuration: TextView
    lateinit var settingSwitchSubAudio: SwitchLayout
    lateinit var settingSwitchSubVideo: SwitchLayout
    lateinit var sdvLevelIcon: SimpleDraweeView
    lateinit var tvVoicePrice: TextView
    lateinit var tvVideoPrice: TextView

    lateinit var settingCallSwitch: SwitchLayout

    /**
     * Hour strings that come from the server or the picker. parseHour reads their first two
     * characters, so they stay unset until bindChatHost runs, and onTimeSince checks for that.
     */
    private lateinit var startTime: String;
    private lateinit var endTime: String;
    /**
     * Local mirrors of the three switches. They default to true until bindChatHost overwrites
     * them, and UpdateCallInfoCallback both reads and changes them.
     */
    private var callOpen = true;
    private var audioOpen = true;
    private var videoOpen = true;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_host_setup)

        ivBack = findViewById(R.id.iv_back)
        relLevelTitle = findViewById(R.id.rel_level_title)
        hostQuickWord = findViewById(R.id.host_quick_word)
        relAudio = findViewById(R.id.rel_audio)
        relVideo = findViewById(R.id.rel_video)
        settingCallSwitch = findViewById(R.id.setting_call_switch)
        settingSwitchSubAudio = findViewById(R.id.setting_call_switch_sub_audio)
        settingSwitchSubVideo = findViewById(R.id.setting_call_switch_sub_video)
        relDuration = findViewById(R.id.rel_duration)
        tvDuration = findViewById(R.id.tv_duration)
        sdvLevelIcon = findViewById(R.id.sdv_level_icon)
        hostDiscoverNewbie = findViewById(R.id.host_discover_newbie)
        hostQuickWord = findViewById(R.id.host_quick_word)
        tvVoicePrice = findViewById(R.id.tv_voice_price)
        tvVideoPrice = findViewById(R.id.tv_video_price)
        // Both entry rows use the same child ids, newbie_title and newbie_sub_title, so each text
        // view is looked up inside its own container rather than from the activity.
        discoverNewbie = hostDiscoverNewbie.findViewById(R.id.newbie_title)
        discoverSubNewbie = hostDiscoverNewbie.findViewById(R.id.newbie_sub_title)
        quickWordNewbie = hostQuickWord.findViewById(R.id.newbie_title)
        quickWordSubNewbie = hostQuickWord.findViewById(R.id.newbie_sub_title)

        discoverNewbie.setText(getString(R.string.chat_host_discover_newbie))
        discoverSubNewbie.setText(getString(R.string.chat_host_more_newbie))
        quickWordNewbie.setText(getString(R.string.chat_host_say_hello))
        quickWordSubNewbie.setText(getString(R.string.chat_host_custom_say_hello))
        ivBack.setOnClickListener{
            finish()
        }

        hostDiscoverNewbie.setOnClickListener{
            QXRoute.toDiscoverNewbieActivity(this)
        }
        hostQuickWord.setOnClickListener{
            QXRoute.toQuickWordActivity(this)
        }

        // The request is asynchronous, so the lines below run first and the switches show the
        // defaults until bindChatHost replaces them.
        loadChatHost()

        settingCallSwitch.setSwitchStatus(callOpen)
        // The sub-switches stay hidden until updateSwitchVisibility decides, from server data or a
        // tap, whether calls are on.
        settingSwitchSubAudio.visibility = View.GONE
        settingSwitchSubVideo.visibility = View.GONE

        settingCallSwitch.setHorizontalTitle(getString(R.string.chat_host_switch))
        settingCallSwitch.setHorizontalTitleSize(16f)
        // The listener's flag is treated as the state before the tap. True turns the switch off
        // and sends callStatus "0"; false turns it on and sends "1". The sub-switches and the
        // hours row are hidden or shown immediately, without waiting for the response.
        settingCallSwitch.setOnSwitchSettingClickListener { switchOn: Boolean ->
            if(switchOn){
                updateSwitchVisibility(false, audioOpen, videoOpen)
                settingCallSwitch.setSwitchStatus(false)
                submitCallInfo("0", "", "", "", "", "")
                relDuration.visibility = View.GONE
            }else{
                settingCallSwitch.setSwitchStatus(true)
                updateSwitchVisibility(true, audioOpen, videoOpen)
                submitCallInfo("1", "", "", "", "", "")
                relDuration.visibility = View.VISIBLE
            }
        }

        settingSwitchSubAudio.setSwitchStatus(audioOpen)
        // Voice follows the same pattern: audioOpen flips locally first, and the request fills
        // only the audioStatus argument.
        settingSwitchSubAudio.setOnSwitchSettingClickListener { switchOn: Boolean ->
            if(switchOn){
                audioOpen = false;
                settingSwitchSubAudio.setSwitchStatus(false)
                submitCallInfo("", "", "", "", "0", "")
            }else{
                audioOpen = true;
                settingSwitchSubAudio.setSwitchStatus(true)
                submitCallInfo("", "", "", "", "1", "")
            }
        }
        settingSwitchSubVideo.setSwitchStatus(videoOpen)
        // Video follows the same pattern with videoOpen and the videoStatus argument, the last
        // one.
        settingSwitchSubVideo.setOnSwitchSettingClickListener { switchOn: Boolean ->
            if(switchOn){
                videoOpen = false;
                settingSwitchSubVideo.setSwitchStatus(false)
                submitCallInfo("", "", "", "", "", "0")
            }else{
                videoOpen = true;
                settingSwitchSubVideo.setSwitchStatus(true)
                submitCallInfo("", "", "", "", "", "1")
            }
        }

    }

    /**
     * Fetches the host's settings using the account token. An unsuccessful result is dropped
     * without a message, while a transport failure shows the error text as a toast.
     */
    private fun loadChatHost(){
        val request = ApiHolder.getInstance().getService(QXApi::class.java)
            .getChatAnchorInfo(
                ServiceConfig.getInstance().conSource.token
            )
        request.enqueue(object: Callback<ApiResponse<ChatHost>>{
            override fun onResponse(
                call: Call<ApiResponse<ChatHost>>,
                response: Response<ApiResponse<ChatHost>>
            ) {
                val result = ResultMapper.fromResponse(response)
                if (!result.success) {
                    return
                }
                bindChatHost(response.body()!!.data)
            }

            override fun onFailure(call: Call<ApiResponse<ChatHost>>, error: Throwable) {
                ToastHelper.showText(error.message)
            }

        })

    }

    /**
     * Copies server state into the flags and the views, then attaches the price and level click
     * handlers. These handlers capture this data object, so they exist only after a successful
     * load. A null data leaves the screen as onCreate set it up.
     */
    private fun bindChatHost(data: ChatHost?) {
        if (data == null) return
        callOpen = data.isCallOpen
        audioOpen = data.isAudioOpen
        videoOpen = data.isVideoOpen
        settingCallSwitch.setSwitchStatus(data.isCallOpen)
        settingSwitchSubAudio.setSwitchStatus(data.isAudioOpen)
        settingSwitchSubVideo.setSwitchStatus(data.isVideoOpen)
        updateSwitchVisibility(data.isCallOpen, data.isAudioOpen, data.isVideoOpen)

        if(data.isCallOpen){
            relDuration.visibility = View.VISIBLE
        }else{
            relDuration.visibility = View.GONE
        }
        // The level icon is loaded only when a URL is present; otherwise the view keeps its
        // current content.
        if(!TextUtils.isEmpty(data.levelIcon)){
            ImageHelper.displayUrl(sdvLevelIcon, data.levelIcon)
        }
        tvDuration.text = data.callStartTime + "~" + data.callEndTime
        startTime = data.callStartTime.toString();
        endTime = data.callEndTime.toString();
        tvVoicePrice.text = data.audioPrice.toString()
        tvVideoPrice.text = data.videoPrice.toString()

        // The picked price is written back into the captured data right away, so the next dialog
        // opens at it. The label itself changes only in UpdateCallInfoCallback, after the server
        // reports success.
        relAudio.setOnClickListener {
            if(data != null){
                val dialog = PriceSetupDialog.Factory.newInstance(data.audioPrice, true, data.minCallPrice, data.maxCallPrice)
                dialog.setListener {
                    data.audioPrice = it;
                    submitCallInfo("", "", it.toString(), "", "", "")
                }
                dialog.showPriceDialog(supportFragmentManager)
            }
        }
        relVideo.setOnClickListener {
            if(data != null){
                val dialog = PriceSetupDialog.Factory.newInstance(data.videoPrice, false, data.minCallPrice, data.maxCallPrice)
                dialog.setListener {
                    data.videoPrice = it;
                    submitCallInfo("", "", "", it.toString(), "", "")
                }
                dialog.showPriceDialog(supportFragmentManager)
            }
        }
        // The web page opens only when the server sent an action with a non-empty URL; otherwise
        // the tap does nothing.
        relLevelTitle.setOnClickListener {
            if(data != null){
                val action = data.action
                val url = action?.url
                if (action != null && !TextUtils.isEmpty(url)) {
                    QXRoute.toInnerWebActivity(this, WebIntent(url, null, true))
                }
            }
        }
    }

    /**
     * Shows both sub-switches with their titles and states only while calls are on. Turning calls
     * off hides them but leaves audioOpen and videoOpen untouched, so turning calls back on shows
     * the earlier sub-states.
     */
    private fun updateSwitchVisibility(isCallOpen: Boolean, isAudioOpen: Boolean, isVideoOpen: Boolean){
        if(isCallOpen){
            settingSwitchSubAudio.visibility = View.VISIBLE
            settingSwitchSubAudio.setSwitchStatus(isAudioOpen)
            val title = "语音通话开关"
            settingSwitchSubAudio.setTvLeftSubDotTitle(title)
            settingSwitchSubVideo.visibility = View.VISIBLE
            settingSwitchSubVideo.setSwitchStatus(isVideoOpen)
            val videoTitle = "视频通话开关"
            settingSwitchSubVideo.setTvLeftSubDotTitle(videoTitle)
        }else{
            settingSwitchSubAudio.visibility = View.GONE
            settingSwitchSubVideo.visibility = View.GONE
        }
    }

    /**
     * startTime and endTime must already be set by bindChatHost or an earlier pick. The picker
     * does not open until they are set.
     */
    fun onTimeSince(view: View){
        if (!::startTime.isInitialized || !::endTime.isInitialized) return
        // The picker shows only its first column, limited to 0 through 24, with both ends
        // preselected from the stored hour strings.
        TimePickerPopup.Builder(this, object: TimePickerPopup.OnTimeSelectListener{
            override fun onTimeSelected(
                beginYear: String?,
                beginMonth: String?,
                endYear: String?,
                endMonth: String?
            ) {
                // This label joins the hours with "-", while bindChatHost uses "~". The same
                // "begin-end" string is sent as timeInfo.
                tvDuration.text = "$beginYear-$endYear"
                startTime = beginYear.toString()
                endTime = endYear.toString()
                // The master switch's current state is resent as callStatus. Sending "1" also
                // makes UpdateCallInfoCallback set both audioOpen and videoOpen to true.
                if(settingCallSwitch.isSwitchOn()){
                    submitCallInfo("1", "$beginYear-$endYear", "", "", "", "")

                }else{
                    submitCallInfo("0", "$beginYear-$endYear", "", "", "", "")
                }
            }

            override fun onInvalidSelection() {
                ToastHelper.showText("开始时间不可以大于结束时间")
            }

        })
            .setConfirmText("确定")
            .setMinYear(0)
            .setMaxYear(24)
            .setInitialFirst(parseHour(startTime))
            .setInitialThird(parseHour(endTime))
            .setCancelText("取消")
            .build()
            .apply {
                setFirstVisible(true)
                setSecondVisible(false)
            }
            .showAtBottom(this)
    }

    /**
     * 取时间字符串的前两位作为小时
     */
    private fun parseHour(time: String): Int {
        // The string must start with two digit characters; otherwise substring or toInt throws.
        // For example, "09:00" gives 9.
        return time.substring(0, 2).toInt()
    }

    /**
     * Each caller fills only the argument for the setting it changes and passes empty strings for
     * the rest. For example, a voice price of 30 becomes ("", "", "30", "", "", "").
     */
    private fun submitCallInfo(callStatus: String, timeInfo: String, audioPrice: String, videoPrice: String, audioStatus: String, videoStatus: String){
        val request = ApiHolder.getInstance().getService(QXApi::class.java)
            .updateCallInfo(
                ServiceConfig.getInstance().conSource.token,
                callStatus,
                timeInfo,
                audioPrice,
                videoPrice,
                audioStatus,
                videoStatus
            )
        // The callback gets the price and callStatus strings so it can tell which labels and flags
        // the request touched.
        request.enqueue(UpdateCallInfoCallback(audioPrice, this, videoPrice, callStatus))
    }

    /**
     * Holds the activity reference to update its views and flags. It does nothing beyond a toast
     * when the result is not a success.
     */
    class UpdateCallInfoCallback(private val audioPrice: String, private val activity: ChatHostSetupActivity, private val videoPrice: String, private val callStatus: String) : Callback<ApiResponse<Any>>{
        override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
            val result = ResultMapper.fromResponse(response)
            if (!result.success) {
                ToastHelper.showText(result.message)
                return
            }
            // Only a price that was part of this request replaces its label; the empty strings
            // from other updates leave the labels alone.
            if(!TextUtils.isEmpty(audioPrice)){
                activity.tvVoicePrice.text = audioPrice
            }
            if(!TextUtils.isEmpty(videoPrice)){
                activity.tvVideoPrice.text = videoPrice
            }
            ToastHelper.showText(response.body()!!.msg)
            // A successful "1" turns both sub-switches on locally, whatever they were before calls
            // were switched off.
            if(callStatus.isNotEmpty()){
                if("1" == callStatus){
                    activity.audioOpen = true
                    activity.videoOpen = true
                    activity.settingSwitchSubAudio.setSwitchStatus(activity.audioOpen)
                    activity.settingSwitchSubVideo.setSwitchStatus(activity.videoOpen)
                }
            }
            // If both sub-switches end up off, the whole call switch is forced off locally. For
            // example, with video already off, turning voice off hides both rows and sets callOpen
            // to false. No extra request is sent for this.
            if(activity.audioOpen == false && activity.videoOpen == false){
                activity.settingSwitchSubAudio.visibility = View.GONE
                activity.settingSwitchSubVideo.visibility = View.GONE
                activity.callOpen = false
                activity.settingCallSwitch.setSwitchStatus(activity.callOpen)
            }

        }

        override fun onFailure(call: Call<ApiResponse<Any>>, error: Throwable) {
            ToastHelper.showText(error.message)
        }

    }

    /**
     * This screen registers no notifications and handles no global dialogs, so these overrides are
     * empty.
     */
    override fun registerNotifications() {
    }

    override fun unRegisterNotifications() {
    }

    override fun showGlobalDialog(dialogId: Int, vararg args: Any?) {
    }
}
