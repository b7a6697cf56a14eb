/*
 * Adapts RTCLiveShowManager SDK callbacks for a live-stream engine: each callback is logged, some
 * are reported as events or sensor data, and some are forwarded to one optional Listener.
 * Subclasses supply camera, publishing and room control. The base keeps only the room manager, the
 * PK flag and the first-publish flag, and only SDK callbacks change those flags. onError sorts SDK
 * error codes into a broken room, a toast, or a failed init step. Set callback and the room
 * manager before the SDK starts calling back; otherwise events are dropped and the room id falls
 * back to empty.
 */
package app.live.rtc2

import android.content.Context
import android.net.Uri
import android.view.MotionEvent
import com.iqiyi.melmetor.live.collection.event.EventType
import com.iqiyi.melmetor.model.LiveInitInfo
import com.syroro.api.ConnectionStats
import com.syroro.api.RTCError
import com.syroro.api.RTCLiveShowManager
import app.event3.EventReporter
import app.filter.CameraFilterDisplay
import app.filter.FilterManager
import liveshow.McuConnectStatus
import app.callback5.CallbackRegistry
import org.webrtc.AppRTCAudioManager
import sensor.SensorReporter
import app.util4.ToastHelper

abstract class RtcEngine3(val mContext: Context) : RTCLiveShowManager.Listener {
    val context: Context
        get() = mContext

    /**
     * Receives the events the base class derives from SDK callbacks. onError2 gets OpenCamera or
     * OpenAudio when onError sees code 302 or 303.
     */
    interface Listener {
        fun onFirstFrame()
        fun onStreamPublished(isFirst: Boolean)
        fun onRoomBroken(errorMsg: String?)
        fun onPkStart()
        fun onPkEnd()
        /** 连接数据 */
        fun onConnectionStats(connectionStats: ConnectionStats)
        fun onConnectStatus(connectStatus: McuConnectStatus)

        fun onError2(error: InitStep)
    }

    enum class MediaType {
        VIDEO, IMAGE
    }

    /**
     * Every forward goes through a null-safe call, so events that arrive while this is null are
     * dropped, not queued.
     */
    var callback: Listener? = null

    /**
     * A non-null display is also pushed to FilterManager. Assigning null only clears this field
     * and leaves FilterManager's display unchanged.
     */
    var config: CameraFilterDisplay? = null
        set(value) {
            field = value
            if (value!=null){
                FilterManager.setDisplay(value)
            }
        }

    /**
     * onFirstFrameRendered and onSocketConnectStatus read currentRoomId from this manager. While
     * it is null, the sensor reports are skipped and the connect status carries an empty room id.
     */
    private var roomManager: RTCLiveShowManager? = null

    fun getRoomManager(): RTCLiveShowManager? = roomManager

    fun setRoomManager(manager: RTCLiveShowManager?) {
        roomManager = manager
    }
    /**是否在pk中*/
    var inPk = false
        private set
    /**
     * Turns true on the first onLocalStreamPublished, and nothing here resets it. So
     * onStreamPublished(true) fires at most once per engine instance, and every later publish
     * reports false.
     */
    var streamPublished = false
        private set
    /**摄像头是否打开*/
    abstract val isCameraOpen:Boolean
    /**
     * 画布设置为"预览"状态
     */
    abstract fun resumePreview()

    /**
     * 切换摄像头
     */
    abstract fun switchCamera(success: (Boolean) -> Unit, failure: ((String) -> Unit)? = null)

    /**
     * 开始推流
     */
    abstract fun resumePublishing()


    /**
     * 设置摄像头镜像：
     *
     * @param mirror true：镜像；false：不镜像
     */
    abstract fun setMirror(mirror: Boolean)

    /** 设置缩放
     *
     * @param zoomIn true：放大；false：缩小
     */
    abstract fun setZoom(zoomIn: Boolean)

    /**
     * 处理双击放大和缩放手势
     * 双击：对焦点放大缩小，双指滑动：滑动缩放
     *
     */
    abstract fun handleTouch(event: MotionEvent)

    /**
     * 是否在PK中
     */
    val isInPk: Boolean
        get() = inPk

    /** 切换自动曝光锁定，返回切换后是否锁定 */
    abstract fun switchExposureLock(): Boolean

    /** 切换闪光灯，返回请求后的开关状态 */
    abstract fun turnFlashLight(): Boolean

    /** 释放推流和滤镜的全部资源 */
    abstract fun stopPreview()

    /** 准备推流：回调是否为前置摄像头 */
    fun prepare(callback: (Boolean) -> Unit) {
        // The SDK's facing (useFrontCamera); front, as the engine opens with, before a manager exists.
        callback(getRoomManager()?.getCurrentCamera() ?: true)
    }

    /**
     * 当前MCU连接状态
     */
    abstract fun getConnectStatus(): McuConnectStatus?
    /** 应用MCU信息 */
    abstract fun applyMcuInfo(mcuInfo: LiveInitInfo.MCUInfo)
    /**
     * 静音某个主播
     *
     * @param anchorId 主播ID
     * @param isMute 是否静音
     */
    abstract fun muteAnchor(anchorId: String, isMute: Boolean)

    /** 是否为音频模式 */
    abstract val isAudioOnly:Boolean

    /** 进入房间 */
    abstract fun startRoom(roomId: String,restart:Boolean=false)
    /**释放资源 */
    abstract fun release()
    /**
     * 设置静音上推流
     */
    abstract fun setMute(mute: Boolean)
    /**
     * 设置流类型
     * @param imageUri 如果是图片推流，选择的图片
     * */
    abstract fun changeStream(type: MediaType, imageUri:Uri?=null)

    /**
     * Keeps only the text after the last '/'. For example, "a/b/host" gives "host". A trailing
     * slash ("host/") or a slash only at index 0 ("/host") returns the input unchanged, and null
     * gives an empty string.
     */
    fun formatPortalIp(portalIp: String?): String {
        return if (portalIp == null) {
            ""
        } else {
            val index = portalIp.lastIndexOf("/")
            if (index > 0 && portalIp.length > index + 1) {
                portalIp.substring(index + 1)
            } else {
                portalIp
            }
        }
    }

    override fun onAudioDeviceChanged(
        availableAudioDevices: MutableSet<AppRTCAudioManager.AudioDevice>?,
        selectedAudioDevice: AppRTCAudioManager.AudioDevice?
    ) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onAudioDeviceChanged availableAudioDevices=$availableAudioDevices, selectedAudioDevice=$selectedAudioDevice")
    }

    override fun onCameraClosed() {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onCameraClosed")
    }

    override fun onConnectionStatus(stats: String?, local: Boolean) {

    }

    /**
     * Only stats for local video are forwarded, and null stats are dropped.
     */
    override fun onConnectionStatus(rtcStats: ConnectionStats?, localVideo: Boolean) {
        if (localVideo){
            if (rtcStats!=null){
                callback?.onConnectionStats(rtcStats)
            }
        }
    }

    /**
     * The error is reported and logged before any branch runs, so codes in the else branch are
     * still recorded even though the listener never hears of them.
     */
    override fun onError(reason: Int, userRestart: Boolean) {
        EventReporter.trackEventType(EventType.HYDRA_ERROR_CALL.error(RTCError.parseErrorCode(reason)))
        val desc= "reason:$reason userRestart:$userRestart"
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onError ($desc)")

        when (reason) {
            101, 102, 201, 202, 203, 205, 206, 207, 208, 301, 304, 305, 306 -> {
                //上麦房间异常断开
                callback?.onRoomBroken(desc)
            }
            210 -> {
                // inPk is set by onRoomPKStart and cleared by onRoomPKEnd. During a PK, code 210
                // only shows a toast; outside a PK it is handled like the broken-room codes above.
                if (inPk) {
                    ToastHelper.showText("获取对方流失败")
                } else {
                    //上麦房间异常断开
                    callback?.onRoomBroken(desc)
                }
            }
            204 -> {
                ToastHelper.showText("订阅对方流失败")
            }
            // Codes 302 and 303 do not end the room. They name the init step that failed so the
            // listener can handle that step.
            302 -> {
                //打开摄像头失败
                callback?.onError2(InitStep.OpenCamera)
            }
            303 -> {
                //打开麦克风失败
                callback?.onError2(InitStep.OpenAudio)
            }
            else -> {

            }
        }
    }

    override fun onFirstFrameAvailable(streamType: Int) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onFirstFrameAvailable streamType:$streamType")
    }

    override fun onFirstFrameRendered(streamType: Int) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onFirstFrameRendered streamType=$streamType")
        // Both branches report through SensorReporter only when a room manager is set. Type 0 also
        // tracks OPEN_CAMERA_SUCCESS, and type 1 also calls onFirstFrame. Any other stream type is
        // only logged.
        when (streamType) {
            0 -> {
                EventReporter.trackEventType(EventType.OPEN_CAMERA_SUCCESS)
                roomManager?.let {
                    SensorReporter.reportVallarex("2", "201", it.currentRoomId, "1")
                }
            }
            1 -> {
                roomManager?.let {
                    SensorReporter.reportVallarex("2", "202", it.currentRoomId, "1")
                }
                callback?.onFirstFrame()
            }
        }
    }

    override fun onFirstFrameRendered(streamType: Int, streamId: String) {

    }

    override fun onLocalStreamPublished(streamId: String?) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onLocalStreamPublished streamId=$streamId")
        // isFirst is read from the flag before the flag is set. If these two lines were swapped,
        // the first publish would also report false.
        this.callback?.onStreamPublished(!streamPublished)
        streamPublished = true
    }

    override fun onReceiveMqttUpdateStreamsMessage(message: String) {

    }

    override fun onReceiveStreamAddMessage(message: String?, extra: String?) {

    }

    override fun onReceiveStreamRemoveMessage(message: String?, extra: String?) {

    }

    override fun onRemoteStreamSubscribed(streamId: String?, uid: String?, index: Int) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onRemoteStreamSubscribed streamId=${streamId}")
    }

    override fun onRoomConnected() {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onRoomConnected")
    }

    override fun onRoomConnectionBroken(msg: String?) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onRoomConnectionBroken s:$msg")
        // The raw SDK message is forwarded. onError instead passes its own "reason/userRestart"
        // text to the same listener method.
        this.callback?.onRoomBroken(msg)
    }

    override fun onRoomDisconnected() {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onRoomDisconnected")
    }

    override fun onRoomPKEnd() {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onRoomPKEnd")
        // The flag is cleared before the listener runs, so isInPk already reads false inside
        // onPkEnd. onRoomPKStart follows the same order for true.
        inPk = false
        callback?.onPkEnd()
    }

    override fun onRoomPKStart() {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onRoomPKStart")
        inPk = true
        callback?.onPkStart()
    }

    override fun onSocketConnectStatus(portalHost: String?, isRoomConnected: Boolean) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc","RTCEngine","RTC-SDK Callback:onSocketConnectStatus portalIP: $portalHost\tisRoomConnected: $isRoomConnected")
        // Room id and trimmed portal host are combined with the connected flag into one status for
        // the listener.
        val roomId=roomManager?.currentRoomId.orEmpty()
        val ip= formatPortalIp(portalHost)
        val status=McuConnectStatus(roomId, ip, isRoomConnected)
        callback?.onConnectStatus(status)
    }

    companion object{
        /**工厂方法 */
        fun create(mContext: Context):RtcEngine3{
            // Every caller of create gets an RtcEngine2; no other subclass is chosen here.
            return RtcEngine2(mContext)
        }

    }
}
