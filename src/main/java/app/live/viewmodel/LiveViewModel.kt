package app.live.viewmodel

import android.content.Context
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.d_2
import app.action.ActionRouter
import app.disposable.CompositeDisposable
import app.live.control.LiveApi
import app.live.rtc2.InitStep
import app.live.rtc2.RtcEngine3
import app.live2.LiveStreamer
import com.google.gson.Gson
import com.iqiyi.melmetor.model.AnchorRecommendImageInfo
import com.iqiyi.melmetor.model.LiveCatetory
import com.iqiyi.melmetor.model.LiveInitInfo
import com.syroro.api.ConnectionStats
import liveshow.LiveBundleModel
import liveshow.McuConnectStatus
import liveshow.StartLiveParams
import screenlive.RtmpPublisher

/**
 * The anchor page's view model, shared by the anchor activity and its preview page: it loads the
 * live's init info, categories and recommended cover, asks the server for the push info (MCU),
 * starts the live and drives the engine of the session's mode (RTC camera video, voice, or RTMP
 * game push), and tells the pages what happened through its live data.
 */
class LiveViewModel(
    bundle: LiveBundleModel,
    private val repository: LiveApi,
    val rtcEngine: RtcEngine3,
    val rtmpEngine: RtmpPublisher,
    val audioEngine: LiveStreamer
) : ViewModel(), RtcEngine3.Listener {

    val sessionState = LiveSessionState(bundle)

    private val disposables = CompositeDisposable()

    // The preview page's data.
    val liveInitInfoData = d_2<LiveInitInfo>()
    val mcuInfoData = d_2<LiveInitInfo.MCUInfo>()
    val initErrorData = d_2<Throwable>()
    val anchorRecommendData = d_2<AnchorRecommendImageInfo>()
    val categoryData = d_2<LiveCatetory>()
    val categoryErrorData = d_2<Throwable>()
    val category2Data = d_2<LiveCatetory>()
    val category2ErrorData = d_2<Throwable>()
    val category4Data = d_2<LiveCatetory>()
    val category4ErrorData = d_2<Throwable>()

    // The anchor activity's events.
    private val liveEventData = d_2<Any>()
    private val streamInfoData = d_2<LiveInitInfo.MCUInfo>()
    private val pushStateData = d_2<Any>()
    private val errorMessageData = d_2<String>()
    private val bandwidthEventData = d_2<Boolean>()
    private val liveBizEventData = d_2<Boolean>()
    private val pushInfoData = d_2<InitStep>()
    private val liveStatusData = d_2<Int>()

    /** The anchor's longitude, sent with the start request. */
    var bandwidthLimitHigh: Double? = null

    /** The anchor's latitude, sent with the start request. */
    var bandwidthLimitLow: Double? = null

    private var lastLatLng: String? = null
    private var recommendJumped = false
    private var lastBytesSent = -1L
    private var lastStatsTime = 0L

    fun getLiveEventData() = liveEventData
    fun getStreamInfoData() = streamInfoData
    fun getPushStateData() = pushStateData
    fun getErrorMessageData() = errorMessageData
    fun getBandwidthEventData() = bandwidthEventData
    fun getLiveBizEventData() = liveBizEventData
    fun getPushInfoData() = pushInfoData
    fun getLiveStatusData() = liveStatusData

    /** The anchor activity's start: the engine reports here, and the page shows the mode's background. */
    fun initialize() {
        rtcEngine.callback = this
        liveStatusData.m(sessionState.liveMode)
    }

    /** The preview page's start: the live's init info, then the push info of the session's mode. */
    fun startLiveFlow() {
        rtcEngine.callback = this
        disposables.add(repository.liveInit2().subscribe({ info ->
            val bundle = sessionState.bundle
            if (bundle.liveId.isNullOrEmpty()) bundle.liveId = info.live_id
            if (bundle.roomId.isNullOrEmpty()) bundle.roomId = info.room_id
            bundle.audioBgUrl = info.audioBgUrl
            bundle.gameBgUrl = info.gameBgUrl
            liveInitInfoData.m(info)
            liveStatusData.m(sessionState.liveMode)
            requestMcuInit(false)
        }, { initErrorData.m(it) }))
    }

    /** The push info of the session's mode; a reconnect pushes again into the room at once. */
    fun requestMcuInit(reconnect: Boolean) {
        disposables.add(repository.initMcu(if (reconnect) 1 else 0, sessionState.getRoomId(), sessionState.liveId,
            sessionState.liveMode, sessionState.isVerticalScreen()).subscribe({ mcuInfo ->
            mcuInfoData.m(mcuInfo)
            if (sessionState.isRtcMode()) {
                rtcEngine.applyMcuInfo(mcuInfo)
                if (reconnect) {
                    rtcEngine.startRoom(mcuInfo.mcuRoomId, true)
                }
            } else if (reconnect) {
                startStream(mcuInfo)
            }
        }, { initErrorData.m(it) }))
    }

    /** Only the RTC push needs the user token of the push info. */
    fun requireMcuUserToken(): Boolean = !mcuInfoData.value?.userToken.isNullOrEmpty()

    fun setLiveMode(mode: Int) {
        sessionState.setLiveMode(mode)
        liveStatusData.m(mode)
    }

    /** The categories of the session's mode, each mode under its own data. */
    fun loadCategory() {
        val mode = sessionState.liveMode
        disposables.add(repository.requestCategory(mode).subscribe({
            when (mode) {
                2 -> category2Data.m(it)
                4 -> category4Data.m(it)
                else -> categoryData.m(it)
            }
        }, {
            when (mode) {
                2 -> category2ErrorData.m(it)
                4 -> category4ErrorData.m(it)
                else -> categoryErrorData.m(it)
            }
        }))
    }

    /** The recommended cover for the anchor at the given place ("lat,lng"). */
    fun loadAnchorRecommend(latLng: String?) {
        lastLatLng = latLng
        disposables.add(repository.getAnchorRecommendImage().subscribe({ anchorRecommendData.m(it) }, { }))
    }

    /**
     * With open, the recommended cover's page is opened; back on the preview page (open false)
     * after such a jump, the recommendation is loaded again, as the cover may have changed.
     */
    @JvmOverloads
    fun handleRecommendJump(context: Context?, open: Boolean = false) {
        if (open) {
            val action = anchorRecommendData.value?.action ?: return
            recommendJumped = true
            openRecommendAction(context, action)
        } else if (recommendJumped) {
            recommendJumped = false
            loadAnchorRecommend(lastLatLng)
        }
    }

    fun openRecommendAction(context: Context?, action: AnchorRecommendImageInfo.ActionBean?) {
        if (context == null || action == null) return
        ActionRouter.getInstance().route(context, Gson().toJson(action))
    }

    /** Runs next once the page is attached and the engine of the session's mode is ready. */
    fun prepareForFragment(fragment: Fragment, next: () -> Unit) {
        if (!fragment.isAdded) return
        if (sessionState.isRtcMode()) {
            rtcEngine.prepare { next() }
        } else {
            next()
        }
    }

    /**
     * Starts the live; on success the pages go live and the mode's engine pushes the stream, and the
     * push info is given again, which makes the preview page Active (its share may go) once started.
     */
    fun startLiveWithParams(params: StartLiveParams) {
        disposables.add(repository.startLive2(params).subscribe({
            liveEventData.m(it)
            val mcuInfo = mcuInfoData.value
            if (mcuInfo != null) {
                startStream(mcuInfo)
                mcuInfoData.m(mcuInfo)
            }
        }, {
            errorMessageData.m(it.message ?: "")
        }))
    }

    private fun startStream(mcuInfo: LiveInitInfo.MCUInfo) {
        when {
            sessionState.isRtcMode() -> rtcEngine.startRoom(mcuInfo.mcuRoomId)
            sessionState.isAudioMode() -> {
                // The voice push starts once the voice channel is joined.
                audioEngine.setCallback(object : LiveStreamer.StreamCallback {
                    override fun onJoined() {
                        audioEngine.publishStream()
                        streamInfoData.o(mcuInfo)
                    }
                })
                audioEngine.startStream(mcuInfo)
            }
            sessionState.isRtmpMode() -> {
                rtmpEngine.start(mcuInfo.pushUrl)
                streamInfoData.m(mcuInfo)
            }
        }
    }

    /** A push that failed on the server's side ends the live with the given message. */
    fun stopLiveOnPushError(message: String) {
        disposables.add(repository.stopPlay3("1").subscribe({ }, { }))
        errorMessageData.m(message)
    }

    /** Whether the category of the session's mode carries a task for the anchor. */
    fun hasTaskAction(): Boolean {
        val category = when (sessionState.liveMode) {
            2 -> category2Data.value
            4 -> category4Data.value
            else -> categoryData.value
        }
        return !category?.taskMsg?.actionType.isNullOrEmpty()
    }

    fun releaseEngines() {
        rtcEngine.callback = null
        rtcEngine.stopPreview()
        audioEngine.stopStream()
        rtmpEngine.stop()
        disposables.clear()
    }

    override fun onCleared() {
        releaseEngines()
    }

    // The RTC engine's events, which come on the SDK's threads: their values are posted.

    override fun onFirstFrame() {
        pushStateData.o(true)
    }

    override fun onStreamPublished(isFirst: Boolean) {
        streamInfoData.o(mcuInfoData.value)
    }

    override fun onRoomBroken(errorMsg: String?) {
        errorMessageData.o(errorMsg ?: "")
    }

    override fun onPkStart() {
    }

    override fun onPkEnd() {
    }

    /**
     * The pushed bitrate from the local stream's stats: under 200 kbps the network is poor
     * (under 50 kbps badly so), above it the network has come back.
     */
    override fun onConnectionStats(connectionStats: ConnectionStats) {
        var bytesSent = 0L
        for (stats in connectionStats.report.statsMap.values) {
            if (stats.type == "outbound-rtp") {
                bytesSent += (stats.members["bytesSent"] as? Number)?.toLong() ?: 0L
            }
        }
        val now = SystemClock.elapsedRealtime()
        if (lastBytesSent >= 0 && now > lastStatsTime && bytesSent >= lastBytesSent) {
            val kbps = (bytesSent - lastBytesSent) * 8 / (now - lastStatsTime)
            if (kbps < 200) {
                bandwidthEventData.o(kbps < 50)
            } else {
                liveBizEventData.o(true)
            }
        }
        lastBytesSent = bytesSent
        lastStatsTime = now
    }

    override fun onConnectStatus(connectStatus: McuConnectStatus) {
        disposables.add(repository.uploadStreamStart(connectStatus).subscribe({ }, { }))
    }

    override fun onError2(error: InitStep) {
        pushInfoData.o(error)
    }
}
