/*
 * Drives the timed viewing guides of a vertical live room: a slide tip, a recommendation bar on
 * the right, and a download prompt on leaving. Each guide is capped by per-day and lifetime
 * counters kept in AppPreferences. showGuide stores the server config and entry time, then
 * getGuideType picks variant A (one delayed slide tip) or variant B (a B slide tip plus a fetched
 * recommendation list whose display schedules the right bar). All delays go through one Handler as
 * MSG_SLIDE_TIP, MSG_RIGHT_BAR and MSG_EXIT messages, and handling them bumps the counters and
 * shows or hides the fragment. On leaving, getExitActionType cancels guides not yet due and
 * decides whether performExitAction opens the download dialog.
 */
package app.account2

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import app.card.GiftCacheHolder
import app.config6.RuntimeUtils
import app.net2.ApiHolder
import app.net3.ShowRequests
import app.log10.Logger2
import app.util4.AppPreferences
import app.util4.AppUtils
import app.util4.DateUtils2
import app.util4.LocationUtils
import analytics.PingbackReporter
import com.iqiyi.ishow.beans.AnchorKiwiRecInfo
import com.iqiyi.ishow.beans.AnchorRecLibInfo
import com.iqiyi.ishow.beans.watchGuide.PluginWatchGuideConfig
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WatchGuideController(liveRoomComponentFragment: GiftCacheHolder?) {

    /**
     * Weak references let pending Handler messages and network callbacks run without keeping the
     * fragment or activity alive. Every use goes through get() and skips the work once the
     * referent has been cleared.
     */
    private var fragmentRef: WeakReference<GiftCacheHolder?>? = null
    private var activityRef: WeakReference<LiveRoomVerticalActivity>? = null

    /**
     * Per-room flags: once set, getGuideType, scheduleRightBar, getSlideTipNumAKey and
     * getExitActionType stop offering that guide until resetHadShown clears them.
     */
    private var verticalGuideAHadShown = false
    private var recommendLibBHadShown = false
    private var verticalGuideBHadShown = false
    private var exitActionHadShown = false

    //是否显示过下载提示
    private var downloadTipHadShown = false

    /**
     * Page id sent to the plugin recommendation endpoint. Only startRecommend in debug builds
     * overwrites it, and fetchRecommend reuses it when showing the result.
     */
    private var pageId = "room_recommend"
    /**
     * Location text passed to fetchRecommend; it stays null unless startRecommend was asked to
     * include it.
     */
    private var location: String? = null

    /**
     * Server guide config, null until showGuide runs; before that, every scheduling method finds
     * nothing configured and does nothing.
     */
    private var config: PluginWatchGuideConfig? = null


    /**
     * Room entry time in milliseconds, set by showGuide. getExitActionType subtracts it from
     * System.currentTimeMillis, so it must come from the same clock.
     */
    private var showTimestamp = 0L

    /**
     * Release-build fetch: a fixed page id with 30 items, answered by RecommendFetchCallback.
     */
    private var fetchRecommendLibRunnable: Runnable = object : Runnable {
        override fun run() {
            ShowRequests.loadKiwiRecInfo("room_recommend",
                30, RecommendFetchCallback(this@WatchGuideController ))
        }
    }

    /**
     * Debug-build fetch: the first page of 20 items, using the stored pageId and location.
     */
    private var loadRecommendRunnable: Runnable = object : Runnable {
        override fun run() {
            fetchRecommend(20, 1)
        }
    }




    /**
     * Stateless access to the counters. Keys ending in DateUtils2.formatDate(now) are per-day: a
     * new date makes a new key that reads 0, so daily limits restart without any cleanup. Keys
     * without the date suffix (right bar total, days counts) persist across days.
     */
    class WatchGuidePrefs {

        fun getActionTypeRecommend(): Int{
           return ACTION_TYPE_RECOMMEND
        }

        fun getActionTypeA(): Int {
            return ACTION_TYPE_A

        }

        fun getActionNone(): Int {
            return ACTION_NONE

        }

        fun getDownloadTipNumKey(): String {
            return KEY_DOWNLOAD_TIP_NUM

        }

        fun getRightBarNumEverydayKey(): String{
            return  KEY_RIGHT_BAR_NUM_EVERYDAY
        }

        fun getRightBarTotalCountKey(): String {
            return KEY_RIGHT_BAR_TOTAL_COUNT
        }
        fun getTag() : String {
            return TAG
        }

        fun getSlideTipDaysAKey(): String {
            return KEY_SLIDE_TIP_DAYS_A

        }

        fun getSlideTipDaysBKey(): String {
            return  KEY_SLIDE_TIP_DAYS_B
        }

        fun getUpdateStatusDaysAKey(): String {
            return KEY_UPDATE_STATUS_SLIDE_TIP_DAYS_A
        }

        fun getUpdateStatusDaysBKey(): String {
            return KEY_UPDATE_STATUS_SLIDE_TIP_DAYS_B
        }

        fun getSlideTipNumAKeyPrefix(): String {
            return KEY_SLIDE_TIP_NUM_A

        }

        fun getSlideTipNumBKey(): String {
            return KEY_SLIDE_TIP_NUM_B
        }

        fun getMsgExit(): Int {
            return MSG_EXIT
        }

        fun getMsgSlideTip(): Int {
            return MSG_SLIDE_TIP
        }

        fun getMsgRightBar(): Int {
            return MSG_RIGHT_BAR
        }

        fun getDownloadTipNumToday(): Int {
            return AppPreferences.getInstance().getIntValue(getDownloadTipNumKey() + DateUtils2.formatDate(System.currentTimeMillis()), 0)
        }

        fun setDownloadTipNumToday(count: Int) {
            AppPreferences.getInstance().putIntValue(getDownloadTipNumKey() + DateUtils2.formatDate(System.currentTimeMillis()), count)
        }

        fun getRightBarNumToday(): Int {
            return AppPreferences.getInstance().getIntValue(getRightBarNumEverydayKey() + DateUtils2.formatDate(System.currentTimeMillis()), 0)
        }
        fun setRightBarNumToday(count: Int) {
            AppPreferences.getInstance().putIntValue(getRightBarNumEverydayKey() + DateUtils2.formatDate(System.currentTimeMillis()), count)
        }
        fun getRightBarTotalCount(): Int {
            return AppPreferences.getInstance().getIntValue(getRightBarTotalCountKey(), 0)
        }

        fun setRightBarTotalCount(count: Int) {
            AppPreferences.getInstance().putIntValue(getRightBarTotalCountKey(), count)
        }

        /**
         * Number of distinct dates on which slide tip A was shown. The handler raises it at most
         * once per date by pairing it with the dated flag from isUpdateStatusADay.
         */
        fun getSlideTipDaysA(): Int {
            return AppPreferences.getInstance().getIntValue(getSlideTipDaysAKey(), 0)
        }

        fun setSlideTipDaysA(days: Int) {
            AppPreferences.getInstance().putIntValue(getSlideTipDaysAKey(), days)
        }

        fun getSlideTipDaysB(): Int {
            return AppPreferences.getInstance().getIntValue(getSlideTipDaysBKey(), 0)
        }

        fun setSlideTipDaysB(days: Int) {
            AppPreferences.getInstance().putIntValue(getSlideTipDaysBKey(), days)
        }

        fun getSlideTipNumAToday(): Int {
            return AppPreferences.getInstance().getIntValue(getSlideTipNumAKeyPrefix() + DateUtils2.formatDate(System.currentTimeMillis()), 0)
        }

        fun setSlideTipNumAToday(count: Int) {
            AppPreferences.getInstance().putIntValue(getSlideTipNumAKeyPrefix() + DateUtils2.formatDate(System.currentTimeMillis()), count)
        }

        fun getSlideTipNumBToday(): Int {
            return AppPreferences.getInstance().getIntValue(getSlideTipNumBKey() + DateUtils2.formatDate(System.currentTimeMillis()), 0)
        }

        fun setSlideTipNumBToday(count: Int) {
            AppPreferences.getInstance().putIntValue(getSlideTipNumBKey() + DateUtils2.formatDate(System.currentTimeMillis()), count)
        }

        /**
         * Dated flag meaning today's show was already added to the A days count. For example,
         * three tips on one date raise the daily count to 3 but the days count only by 1.
         */
        fun isUpdateStatusADay(): Boolean {
            return AppPreferences.getInstance().getBooleanValue(getUpdateStatusDaysAKey() + DateUtils2.formatDate(System.currentTimeMillis()), false)
        }

        fun setUpdateStatusADay(hadUpdateStatus: Boolean) {
            AppPreferences.getInstance().putBooleanValue(getUpdateStatusDaysAKey() + DateUtils2.formatDate(System.currentTimeMillis()), hadUpdateStatus)
        }

        fun isUpdateStatusBDay(): Boolean {
            return AppPreferences.getInstance().getBooleanValue(getUpdateStatusDaysBKey() + DateUtils2.formatDate(System.currentTimeMillis()), false)
        }

        fun setUpdateStatusBDay(hadUpdateStatus: Boolean) {
            AppPreferences.getInstance().putBooleanValue(getUpdateStatusDaysBKey() + DateUtils2.formatDate(System.currentTimeMillis()), hadUpdateStatus)
        }
    }


    /**
     * The activity is taken from the fragment at construction time and held weakly. In debug
     * builds a location request is started; both callbacks ignore the outcome, and the location is
     * read later only by startRecommend.
     */
    init {
        fragmentRef = WeakReference(liveRoomComponentFragment)
        activityRef = WeakReference(liveRoomComponentFragment?.activity as LiveRoomVerticalActivity)

        if (RuntimeUtils.getDebugBuild()) {
            LocationUtils.requestLocation(activityRef?.get(), object : LocationUtils.LocationCallback {
                override fun onFailure() {

                }

                override fun onSuccess() {

                }

            })
        }
    }


    fun getConfig(): PluginWatchGuideConfig?{
        return config
    }



    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the controller, and every guide callback runs there. The schedule methods queue
     * messages; markAllShown and getExitActionType remove them.
     */
    val handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {

            Logger2.logOff(TAG, "##Handler.handleMessage##msg.what=" + msg.what + ",msg.arg1=" + msg.arg1)
            when (msg.what) {
                Prefs.getMsgSlideTip() -> {
                    // A tip: add one to today's count and, on the first show of this date, one to
                    // the days count that getGuideType compares with slide_tip_days_a.
                    if (msg.arg1 == Prefs.getActionTypeA()) {
                        //显示加1
                        Prefs.setSlideTipNumAToday(Prefs.getSlideTipNumAToday() + 1)
                        if (!Prefs.isUpdateStatusADay()) {
                            Prefs.setSlideTipDaysA(Prefs.getSlideTipDaysA() + 1)
                            Prefs.setUpdateStatusADay(true)
                        }

                        verticalGuideAHadShown = true

                    }else if (msg.arg1 == Prefs.getActionTypeRecommend()) {
                        //显示加1
                        Prefs.setSlideTipNumBToday(Prefs.getSlideTipNumBToday() + 1)
                        // RECOMMEND tip, queued by getSlideTipNumAKey: today's B count was just
                        // raised, and the B days count, checked there against slide_tip_days_b,
                        // rises only on the first show of this date.
                        if (!Prefs.isUpdateStatusBDay()) {
                            Prefs.setSlideTipDaysB(Prefs.getSlideTipDaysB() + 1)
                            Prefs.setUpdateStatusBDay(true)
                        }
                        verticalGuideBHadShown = true
                    }

                }

                // Shows the recommendation bar, marks it shown, and counts it against both the
                // daily and the lifetime cap that scheduleRightBar reads.
                Prefs.getMsgRightBar() -> {
                    fragmentRef?.get()?.setVisible(true)
                    recommendLibBHadShown = true
                    Prefs.setRightBarNumToday(Prefs.getRightBarNumToday() + 1)
                    Prefs.setRightBarTotalCount(Prefs.getRightBarTotalCount() + 1)

                    // right_bar_stay is in seconds: "8" queues MSG_EXIT after 8000 ms to hide the
                    // bar. A null, zero or negative value leaves the bar visible.
                    val rightBarStay: String? = config?.watch_guide?.right_bar_stay
                    val l = rightBarStay?.toLong()
                    if (l != null && l > 0) {
                        sendEmptyMessageDelayed(Prefs.getMsgExit(), l * 1000)
                    }
                }

                // Hides the bar. It is sent only from the right-bar branch above, and markAllShown
                // does not cancel it.
                Prefs.getMsgExit() -> {
                    fragmentRef?.get()?.setVisible(false)
                }
            }

        }

    }



    /**
     * Callback for the release-build fetch. It holds the controller strongly until the request
     * finishes; failures are only logged.
     */
    class RecommendFetchCallback(private var controller:WatchGuideController) : Callback<ApiResponse<AnchorKiwiRecInfo>> {
        override fun onFailure(call: Call<ApiResponse<AnchorKiwiRecInfo>>?, t: Throwable?) {
            Logger2.logOff(TAG, "##getAnchorKiwiRecInfoAtlast.onFailure##Throwable.message=${t?.message}")

        }

        override fun onResponse(call: Call<ApiResponse<AnchorKiwiRecInfo>>?, response: Response<ApiResponse<AnchorKiwiRecInfo>>?) {
            val apiResponse = response?.body()
            if (apiResponse != null && apiResponse.data != null) {
                val data = apiResponse.data
                val info: AnchorRecLibInfo? = data?.let { AnchorKiwiRecInfo.convertToAnchorRecLibInfo(it) }
                // Only a converted, non-null result shown on a live fragment leads to
                // scheduleRightBar. An empty body or a cleared fragment ends the flow with no bar.
                if (controller.fragmentRef != null && controller.fragmentRef?.get() != null && info != null) {
                    controller.fragmentRef?.get()?.showRecommendLib(LiveRoomState.getInstance().anchorUserId,
                        "room_recommend", info, true)
                    controller.scheduleRightBar()
                }
            }
        }

    }



    /**
     * Reads the slide_tip_*_b fields and queues MSG_SLIDE_TIP with ACTION_TYPE_RECOMMEND, which
     * the handler counts under the B keys.
     */
    fun getSlideTipNumAKey() {
        val slideTipDaysA = config?.watch_guide?.slide_tip_days_b?.toLong()
        val slideTipNumA = config?.watch_guide?.slide_tip_num_b?.toLong()
        val slideTipTimeA = config?.watch_guide?.slide_tip_time_b?.toLong()

        // All three fields must be present. The tip is queued only while the days count is below
        // the configured days, today's count is below the daily number, the delay is positive and
        // this room has not shown it. For example, days_b "3", num_b "2" and time_b "10", with 1
        // stored day and 0 today, sends the message after 10000 ms; a pending tip is not removed
        // first.
        if (slideTipDaysA != null && slideTipNumA != null && slideTipTimeA != null) {
            if (Prefs.getSlideTipDaysB() < slideTipDaysA
                && Prefs.getSlideTipNumBToday() < slideTipNumA
                && slideTipTimeA > 0 && !verticalGuideBHadShown) {

                val message = Message.obtain()
                message.what = MSG_SLIDE_TIP
                message.arg1 = ACTION_TYPE_RECOMMEND
                handler.sendMessageDelayed(message, slideTipTimeA * 1000)
            }
        }
    }

    /**
     * Only ACTION_TYPE_EXIT, as returned by getExitActionType, does anything here; any other value
     * is only logged.
     */
    fun performExitAction(actionType: Int) {
        Logger2.logOff(TAG, "##exitLiveroomAction##actionType=$actionType")

        when(actionType) {
            ACTION_TYPE_EXIT -> {
                val activity = activityRef?.get() ?: return
                var needNewDownloadUrl = false
                // beNewDevice equal to 0 picks download_old_url. Any other value, or null, picks
                // download_new_url and marks the new-device variant, which is used for the dialog
                // and the pingback block.
                val downloadUrl: String? = if (config?.beNewDevice != null && config != null && config?.beNewDevice == 0) {
                    this.config?.leave_guide?.let {
                         it.download_old_url
                    }

                } else {
                    needNewDownloadUrl = true
                    this.config?.leave_guide?.let {
                        it.download_new_url
                    }
                }

                // Without a URL nothing is shown and today's download-tip count is not raised.
                if (downloadUrl.isNullOrEmpty()) {
                    return
                }

                // Counting after the dialog feeds the download_tip_num limit in getExitActionType,
                // and downloadTipHadShown blocks a second prompt in this room.
                BackFlowDialog(downloadUrl, needNewDownloadUrl, activity).showDialog()
                Prefs.setDownloadTipNumToday(Prefs.getDownloadTipNumToday() + 1)
                downloadTipHadShown = true
                val block = if (needNewDownloadUrl) "guide_download_new" else "guide_download_old"
                // One block pingback for the shown prompt, with shared parameters added by
                // PingbackReporter.addCommonParams.
                val params = LinkedHashMap<String, String>().apply {
                    put("rpage", "room")
                    put("block", block)
                    put("t", "22")
                }
                val list = ArrayList<Map<String, String?>>()
                list.add(PingbackReporter.addCommonParams(params))
                PingbackReporter.sendBlockBatch(list)
            }
        }
    }

    /**
     * Queues the A tip after slide_tip_time_a seconds, first removing any pending MSG_SLIDE_TIP so
     * at most one tip waits. A non-empty value must be numeric: "5" gives 5000 ms.
     */
    fun scheduleFirstTip() {
        val message = Message.obtain()
        val slideTipTimeA = config?.watch_guide?.slide_tip_time_a
        if (!TextUtils.isEmpty(slideTipTimeA)) {
            val time = config?.watch_guide?.slide_tip_time_a?.toLong()
            message.what = MSG_SLIDE_TIP
            message.arg1 = ACTION_TYPE_A
            handler.removeMessages(MSG_SLIDE_TIP)
            handler.sendMessageDelayed(message, time!! * 1000)
        }
    }

    /**
     * Starts the recommendation fetch 500 ms later on the handler. Debug builds store the page id
     * and optional location and use fetchRecommend; other builds ignore both arguments and post
     * the fixed-page request.
     */
    fun startRecommend(pageId: String, bLocation: Boolean) {

        if (RuntimeUtils.getDebugBuild()) {
            this.pageId = pageId
            location = null
            if (bLocation) {
                location = LocationUtils.getLocationString()
            }

            handler.postDelayed(loadRecommendRunnable, 500)
        } else {
            handler.postDelayed(fetchRecommendLibRunnable, 500)
        }
    }

    /**
     * Requests one page from the plugin endpoint with the device id. On success it shows the list
     * in the fragment under the stored pageId and then calls scheduleRightBar, the same path
     * RecommendFetchCallback takes; failures are ignored.
     */
    fun fetchRecommend(pageSize: Int, page: Int) {
        ShowRequests.loadKiwiPluginRecInfo(ApiHolder.getInstance().baseParam.deviceId,
            pageId, location, pageSize, page, object : Callback<ApiResponse<AnchorKiwiRecInfo>> {
                override fun onFailure(call: Call<ApiResponse<AnchorKiwiRecInfo>>?, t: Throwable?) {

                }

                override fun onResponse(call: Call<ApiResponse<AnchorKiwiRecInfo>>?, response: Response<ApiResponse<AnchorKiwiRecInfo>>?) {
                    val apiResponse = response?.body()
                    if (apiResponse != null && apiResponse.data != null) {
                        val data = apiResponse.data
                        val info: AnchorRecLibInfo? = data?.let { AnchorKiwiRecInfo.convertToAnchorRecLibInfo(it) }
                        if (fragmentRef != null && fragmentRef?.get() != null && info != null) {
                            fragmentRef?.get()?.showRecommendLib(LiveRoomState.getInstance().anchorUserId,
                                pageId, info, true)
                            scheduleRightBar()
                        }
                    }
                }
            })
    }

    /**
     * Sets the flag getExitActionType checks: true stops its before-time and installed-app
     * ACTION_NONE results, while the not-installed download branch checks downloadTipHadShown
     * instead.
     */
    fun setExitActionShown(d: Boolean) {
        exitActionHadShown = d
    }

    /**
     * Entry point: it must run before the scheduling and exit methods, which read the config and
     * timestamp it stores. A result of 0 from getGuideType schedules nothing.
     */
    fun showGuide(config: PluginWatchGuideConfig, timestamp: Long) {
        Logger2.logOff(TAG, "##shwoGuideAction##timestamp=$timestamp,PluginWatchGuideConfig=$config")
        this.config = config
        showTimestamp = timestamp
        val canShowGuideType = getGuideType()

        when {
            canShowGuideType == ACTION_TYPE_A -> {
                scheduleFirstTip()
            }

            canShowGuideType == ACTION_TYPE_B -> {
                getSlideTipNumAKey()
            }
        }
    }

    /**
     * Closes every guide for this room and drops queued tips and bars. downloadTipHadShown is set
     * to false, so this call does not block the download prompt, and a queued MSG_EXIT stays.
     */
    fun markAllShown() {
        downloadTipHadShown = false
        verticalGuideAHadShown = true
        recommendLibBHadShown = true
        verticalGuideBHadShown = true
        exitActionHadShown = true
        Logger2.logOff(TAG, "##updateSwitchLiveRoomStatus##vertical_guide_show_type_01_hadShown=$verticalGuideAHadShown," +
                "show_type_b_recommend_lib_hadShown=$recommendLibBHadShown," +
                "show_type_b_vertical_guide_hadShown=$verticalGuideBHadShown," +
                "exit_action_type_01_hadShown=${exitActionHadShown}")
        handler.removeMessages(MSG_SLIDE_TIP)
        handler.removeMessages(MSG_RIGHT_BAR)
    }




    /**
     * True when either bound is missing; otherwise the result of DateUtils2.isInTimeRange for the
     * two configured strings.
     */
    fun isInExitPeriod(): Boolean {
        val startTime = config?.exit_guide?.start_time
        val endTime = config?.exit_guide?.end_time
        return if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) true else DateUtils2.isInTimeRange(startTime!!, endTime!!)
    }

    /**
     * Clears every per-room flag so all guides can be offered again, subject to the stored
     * counters.
     */
    fun resetHadShown() {
        verticalGuideAHadShown = false
        recommendLibBHadShown = false
        verticalGuideBHadShown = false
        exitActionHadShown = false
        downloadTipHadShown = false
    }

    /**
     * Returns ACTION_TYPE_A, ACTION_TYPE_B or 0. Variant A needs enter_liveroom_ab "C" in any
     * case, days_a above the stored days count and num_a above today's count; for example, "3" and
     * "2" against 2 days and 1 today gives A. Variant B needs "B" and either the bar or the B tip
     * still unshown. The numeric fields must parse, since toLong throws on other text.
     */
    fun getGuideType():Int {

        var result = 0

        if (config?.watch_guide != null) {
            val slideTipAb = config?.watch_guide?.enter_liveroom_ab
            val slideTipDaysA = config?.watch_guide?.slide_tip_days_a
            val slideTipNumA = config?.watch_guide?.slide_tip_num_a

            if (!TextUtils.isEmpty(slideTipAb)
                && !TextUtils.isEmpty(slideTipDaysA)
                && !TextUtils.isEmpty(slideTipNumA)
                && slideTipAb!!.uppercase() == "C"
                && slideTipDaysA!!.toLong() > Prefs.getSlideTipDaysA()
                && slideTipNumA!!.toLong() > Prefs.getSlideTipNumAToday()
                && !verticalGuideAHadShown) {

                result = ACTION_TYPE_A
            } else if (!TextUtils.isEmpty(slideTipAb)
                && (slideTipAb!!.uppercase() == "B")
                && (!recommendLibBHadShown || !verticalGuideBHadShown)) {
                result = ACTION_TYPE_B
            }


            Logger2.logOff(TAG, "##canShowGuide##result=$result")
        }
        return result

    }


    /**
     * Decides the leave action from the time since showGuide. It returns 0 when
     * leave_liveroom_time is missing or not positive, ACTION_NONE (-1) while waiting, and
     * ACTION_TYPE_EXIT (2) when the download prompt is due. ACTION_TYPE_EXIT shares the value 2
     * with ACTION_TYPE_B, so the result must only be compared with the exit constants.
     */
    fun getExitActionType(): Int {

        // 0 when no leave time is configured or no action applies yet
        var result = 0
        val currentTimeMillis = System.currentTimeMillis()

        var timestamp = currentTimeMillis -showTimestamp

        val leaveLiveroomTime: String? = config?.leave_guide?.leave_liveroom_time
        var l1 = leaveLiveroomTime?.toLong()
        var l = config?.watch_guide?.slide_tip_time_b?.toLong()
        var l2 = config?.watch_guide?.right_bar_time?.toLong()
        if (l1 == null || l1 <= 0) {

            return result
        } else {

            //取消尚未显示的引导
            if (l == null) {
                l = 0L
            }
            // Guides whose delay has not yet elapsed are removed from the queue, and a null delay
            // counts as 0, which removes nothing. For example, slide_tip_time_b "10" with 6 s
            // elapsed drops the pending tip.
            if (timestamp < l * 1000) {
                handler.removeMessages(MSG_SLIDE_TIP)
            }

            if (l2 == null) {
                l2 = 0L
            }
            if (timestamp < l2 * 1000) {
                handler.removeMessages(MSG_RIGHT_BAR)
            }

            // Example with leave_liveroom_time "60": after 30 s the result is -1 if the exit
            // action is unshown. After 90 s, with the app not installed, download_tip_num 2 and
            // one prompt today, the result is ACTION_TYPE_EXIT. An elapsed time exactly equal to
            // the limit matches neither branch and returns 0.
            val endTimestamp = l1 * 1000
            if (timestamp < endTimestamp && !exitActionHadShown) {
                result = ACTION_NONE
            } else if (timestamp > endTimestamp) {
                if (AppUtils.isAppInstalled(activityRef?.get()) && !exitActionHadShown) {
                    result = ACTION_NONE
                } else if (!AppUtils.isAppInstalled(activityRef?.get())) {
                    val downloadTipNum: Int? = config?.leave_guide?.download_tip_num

                    if (downloadTipNum != null && Prefs.getDownloadTipNumToday() < config?.leave_guide!!.download_tip_num!! && !downloadTipHadShown) {
                        result = ACTION_TYPE_EXIT
                    }
                }
            }
            Logger2.logOff(TAG, "##canDoExitLiveroomAction##result=$result")

        }

        return result



    }



    /**
     * Queues the recommendation bar after right_bar_time seconds when all three fields are
     * present, the delay is positive, today's and lifetime counts are below right_bar_num_everyday
     * and right_bar_total_count, and the bar has not shown in this room. A pending MSG_RIGHT_BAR
     * is replaced, and the handler does not read arg1 for this message.
     */
    fun scheduleRightBar() {
        val message = Message.obtain()
        val rightBarTime: String? = config?.watch_guide?.right_bar_time
        val rightBarNumEveryday: String? = config?.watch_guide?.right_bar_num_everyday
        val rightBarTotalCount: String? = config?.watch_guide?.right_bar_total_count

        val l1 = rightBarTime?.toLong()
        val l2 = rightBarNumEveryday?.toLong()
        val l3 = rightBarTotalCount?.toLong()
        if (l1 != null && l2 != null && l3 != null) {
            if (l1 > 0 && Prefs.getRightBarNumToday() < l2 && Prefs.getRightBarTotalCount() < l3) {
                if (!recommendLibBHadShown) {
                    message.what = MSG_RIGHT_BAR
                    message.arg1 = ACTION_TYPE_RIGHT_BAR
                    handler.removeMessages(MSG_RIGHT_BAR)
                    handler.sendMessageDelayed(message, l1 * 1000)
                }
            }
        }
    }



    /**
     * Prefs is one shared, stateless WatchGuidePrefs. Message codes go into Message.what, while
     * ACTION_* values travel in arg1 or as return values.
     */
    companion object {
         private  val Prefs = WatchGuidePrefs()
        val TAG: String = WatchGuideController::class.java.simpleName
        const val MSG_SLIDE_TIP = 1
        const val MSG_RIGHT_BAR  = 2
        const val MSG_EXIT = 3

        val ACTION_TYPE_A = 1
        val ACTION_TYPE_B = 2
        val ACTION_TYPE_RIGHT_BAR = 3
        val ACTION_TYPE_RECOMMEND = 4
        val ACTION_NONE = -1
        val ACTION_TYPE_EXIT = 2

        /**
         * Preference key bases. The NUM, UPDATE_STATUS, RIGHT_BAR_NUM_EVERYDAY and DOWNLOAD_TIP
         * keys get a date suffix in WatchGuidePrefs; the SLIDE_TIP_DAYS and RIGHT_BAR_TOTAL_COUNT
         * keys do not.
         */
        val KEY_SLIDE_TIP_NUM_A = "key_slide_tip_num_a"
        val KEY_UPDATE_STATUS_SLIDE_TIP_DAYS_A = "key_update_status_slide_tip_days_a"
        val KEY_SLIDE_TIP_DAYS_A = "key_slide_tip_days_a"

        val KEY_SLIDE_TIP_NUM_B = "key_slide_tip_num_b"
        val KEY_UPDATE_STATUS_SLIDE_TIP_DAYS_B = "key_update_status_slide_tip_days_b"
        val KEY_SLIDE_TIP_DAYS_B = "key_slide_tip_days_b"

        val KEY_RIGHT_BAR_NUM_EVERYDAY = "key_right_bar_num_everyday"
        val KEY_RIGHT_BAR_TOTAL_COUNT = "key_right_bar_total_count"
        val KEY_DOWNLOAD_TIP_NUM = "key_download_tip_num"
    }

}
