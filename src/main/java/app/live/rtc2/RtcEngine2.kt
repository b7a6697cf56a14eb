/*
 * Drives a live-show video push through an RTCLiveShowManager held by the base class. Construction
 * loads stream settings and builds a camera filter display on its own EGL context; applyMcuInfo
 * then configures the SDK and creates the manager, which shares that context. Most other methods
 * forward camera, audio, flash, zoom and room commands to the current manager and do nothing, or
 * return a default, while none is set. releaseLiveShow and releaseFilter tear the two halves down,
 * and stopPreview runs both. Camera facing is read from the manager and fed back to the filter as
 * a rotation angle.
 */
package app.live.rtc2

import android.content.Context
import android.net.Uri
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.model.LiveInitInfo
import com.syroro.api.RTCActionCallback
import com.syroro.api.RTCCallCaptureType
import com.syroro.api.RTCClientType
import com.syroro.api.RTCConfig
import com.syroro.api.RTCLiveShowManager
import com.syroro.api.RTCOptions
import com.syroro.conference.Participant

import app.filter.CameraFilterDisplay
import app.filter.FilterManager
import app.camera.filter.FilterRenderer
import app.update.AppPrefs
import app.callback5.CallbackRegistry
import app.bootstrap.AppBootstrap
import app.config2.ConfigLoader
import app.config2.UserSession
import app.util4.ToastHelper
import app.log10.Logger2
import liveshow.StreamConfig
import liveshow.McuConnectStatus

import org.webrtc.EglBase

class RtcEngine2 : RtcEngine3 {
    /**
     * Owned here: created in initFilter, handed to the SDK as eglShareContext in applyMcuInfo, and
     * released and set to null in releaseFilter.
     */
    private var eglBase: EglBase? = null
    /**
     * Starts from StreamConfig defaults and is replaced in loadStreamConfig when a global stream
     * config exists; applyMcuInfo reads it to size and rate the outgoing video.
     */
    private var streamConfig:StreamConfig = StreamConfig()

    /**
     * loadStreamConfig and initFilter must both run before applyMcuInfo, so that streamConfig,
     * eglBase and config are ready when the manager is created.
     */
    constructor(context: Context) : super(context) {
        loadStreamConfig()
        initFilter()
    }

    /**
     * The manager registers this engine as its listener in applyMcuInfo; these network,
     * participant and room message callbacks are accepted and ignored.
     */
    override fun onNetworkConnected() {
    }

    override fun onParticipantJoined(participant: Participant?) {
    }

    override fun onParticipantLeft(participant: Participant?) {
    }

    override fun onParticipantsSpeak(participants: MutableList<String>?) {
    }

    override fun onReceiveCancelForbidJoinMessage(p0: String?) {
    }

    override fun onReceiveForbidJoinMessage(p0: String?) {
    }

    override fun onReceiveHostChangeMessage(p0: String?, p1: String?, p2: Int) {
    }

    override fun onReceiveInviteJoinMessage(p0: String?, p1: Int, p2: Int) {
    }

    override fun onReceiveInviteResponseMessage(p0: String?, p1: Boolean, p2: String?) {
    }

    override fun onReceiveJoinResponse(p0: String?, p1: Boolean, p2: Int, p3: Int, p4: String) {
    }

    override fun onReceiveKickOffMessage(p0: String?) {
    }

    override fun onReceiveLeftMessage(p0: String?) {
    }

    override fun onReceiveMuteMessage(p0: String?, p1: Boolean, p2: Boolean) {
    }

    override fun onReceiveRequestJoinMessage(p0: String?, p1: Int) {
    }

    override fun onReceiveSyncMessage(p0: String?) {
    }

    override fun onReceiveUserMessage(p0: String?, p1: String?) {
    }

    override fun onRemoteStreamUnsubscribed(p0: String?, p1: String?, p2: Int) {
    }

    override fun onStreamChanged(p0: String?, p1: Boolean, p2: Boolean) {
    }

    override fun onStreamError(p0: Int, p1: String?, p2: String?) {
    }

    /**
     * True when getCameraFacing returns 1, which it also does while no manager exists.
     */
    override val isCameraOpen: Boolean
        get() = getCameraFacing() == 1

    /** The engine pushes camera video (RTCOptions.enableAudioShow is off). */
    override val isAudioOnly: Boolean
        get() = false

    /** Starts publishing the local stream again in the current room. */
    override fun resumePublishing() {
        getRoomManager()?.startLive()
    }

    /**
     * VIDEO switches back to camera capture with no URI, IMAGE pushes the given image instead, and
     * any other type is ignored.
     */
    override fun changeStream(type: MediaType, imageUri: Uri?) {
        when(type) {
            MediaType.VIDEO-> {
                getRoomManager()?.changeLocalStream(RTCCallCaptureType.CAMERA_CAPTURE, null)
            }
            MediaType.IMAGE -> {
                getRoomManager()?.changeLocalStream(RTCCallCaptureType.IMAGE_CAPTURE, imageUri)
            }
            else -> {
            }
        }
    }

    /**
     * Null when no manager exists; otherwise a snapshot of room id, formatted portal address and
     * connection flag taken at call time.
     */
    override fun getConnectStatus(): McuConnectStatus? {
        val hydra = getRoomManager()
        hydra ?: return null
        val roomId: String = hydra.getCurrentRoomId()
        val mcuip: String = formatPortalIp(hydra.getCurrentPortalIP())
        val mcuStatus: Boolean = hydra.isRoomConnected()
        return McuConnectStatus(roomId, mcuip, mcuStatus)
    }

    companion object {
        /**
         * Facing 1 gives the ROTATE_90 angle and any other value ROTATE_270; applyMcuInfo hands
         * this to the filter as its rotation source.
         */
        fun getRotateAngle(engine: RtcEngine2): Int {
            if (engine.getCameraFacing() == 1) {
                return FilterRenderer.DisplayRotation.ROTATE_90.degrees
            }
            return FilterRenderer.DisplayRotation.ROTATE_270.degrees
        }
    }

    override fun applyMcuInfo(mcuInfo: LiveInitInfo.MCUInfo) {
        // Settings go into the process-wide RTCConfig singleton and take effect through configure
        // before the manager is built; serverToken reuses the user token.
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "初始化RTC-SDK uid:${UserSession.getUserId()} mcuInfo:${mcuInfo}")
        val hydraConfig = RTCConfig.getInstance()
        hydraConfig.appId = "live"
        hydraConfig.uid = UserSession.getUserId()
        hydraConfig.token = mcuInfo.userToken
        hydraConfig.serverToken = hydraConfig.token
        hydraConfig.expireTime = -1L
        hydraConfig.setNeedPingback(true)
        hydraConfig.clientType = RTCClientType.LIVE_SHOW
        hydraConfig.logRootdir = "RTCLiveShow"
        hydraConfig.logLevel = 1
        hydraConfig.setAudioDumpEnable(false)
        hydraConfig.setVideoCodecHWAcceleration(true)
        hydraConfig.deviceId = AppBootstrap.getInstance().sdkConfig.getDeviceId()
        hydraConfig.configure(context.applicationContext)
        val hydraOptions = RTCOptions()
        hydraOptions.enableTestEnvironment = AppPrefs.isDebugEnvironment()
        hydraOptions.enableConnectMCU = true
        hydraOptions.enableStreamMusicMode = true
        hydraOptions.enableConferenceShow = false
        hydraOptions.enableAudioShow = false
        hydraOptions.useFrontCamera = true
        // Output size is the preview size scaled by initFrameRatio and truncated, e.g. a preview
        // width of 720 with a ratio of 0.5 gives 360.
        hydraOptions.videoOutWidth = (streamConfig.previewWidth * streamConfig.initFrameRatio).toInt()
        hydraOptions.videoOutHeight = (streamConfig.previewHeight * streamConfig.initFrameRatio).toInt()
        hydraOptions.videoOutMaxBitrate = streamConfig.maxBitRate
        hydraOptions.videoOutMinBitrate = streamConfig.minBitRate
        hydraOptions.videoOutMaxFps = streamConfig.maxFPS
        // Sharing the filter's EGL context lets the SDK work with the frames the filter renders;
        // it is null if releaseFilter has already run.
        hydraOptions.eglShareContext = eglBase?.eglBaseContext
        // context must be a FragmentActivity whose layout holds both containers; these casts run
        // before the try block, so a failed cast is not caught below.
        hydraOptions.localRenderContainer = (context as FragmentActivity).findViewById<FrameLayout>(R.id.fl_local_video_container)
        hydraOptions.forwardRenderContainers[0] = (context as FragmentActivity).findViewById<FrameLayout>(R.id.fl_forward_video_container)

        // Holds the new manager only until setRoomManager takes it, so the catch block destroys an
        // instance nothing else refers to and leaves an installed one alone.
        var created: RTCLiveShowManager? = null
        try {
            // The previous manager, if any, is stopped and destroyed first so it is not left
            // running beside the new one.
            releaseLiveShow()

            val hydra = RTCLiveShowManager(context.applicationContext, hydraOptions)
            created = hydra
            hydra.registerListener(this)
            hydra.openLocalStream()
            hydra.setFilter(config)
            hydra.setAudioPlayerVolume(600)
            setRoomManager(hydra)
            created = null
            // The lambda reads the camera facing each time it is invoked, so the angle follows
            // later camera switches.
            config?.setMickLink { getRotateAngle(this) }
        } catch (exception: Exception) {
            exception.printStackTrace()
            CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC-SDK 初始化失败:" + exception.message)
            created?.let {
                it.unregisterListener()
                it.destroy()
            }
            ToastHelper.showText("无法推流，初始化失败")
            callback?.onError2(InitStep.InitSdk)
        }
    }

    override fun switchCamera(success: (Boolean) -> Unit, failure: ((String) -> Unit)?) {
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC-SDK switchCamera")
        val hydra = getRoomManager() ?: return
        // Returns without calling either lambda when no manager exists; otherwise the SDK answers
        // through SwitchCameraCallback.
        hydra.switchCamera(SwitchCameraCallback(success, hydra, failure))
    }

    override fun resumePreview() {
        val hydra = getRoomManager() ?: return
        // Counterpart of release: brings the manager back from background.
        hydra.enterForeground()
    }

    override fun switchExposureLock(): Boolean {
        val hydra: RTCLiveShowManager = getRoomManager() ?: return false

        // Returns status xor the previous lock: with lock false and status true it returns true,
        // with lock true and status true it returns false, and with status false the previous lock
        // comes back. The toast appears only when a lock was just set.
        val lock: Boolean = hydra.getCameraAutoExposureLock()
        val status: Boolean = hydra.setCameraAutoExposureLock(lock.not())
        if (status && !lock) {
            ToastHelper.showText("曝光已锁定")
        }
        return status xor lock
    }

    override fun release() {
        // Only sends the manager to background; the manager, filter and EGL context stay alive
        // until stopPreview.
        getRoomManager()?.enterBackground()
    }

    override fun setMirror(mirror: Boolean) {
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC-SDK turnMirror isFront:${isCameraOpen} mirror:${mirror}")
        // The encoder mirror is always applied, but the preference is saved only while
        // isCameraOpen, so with facing 0 the setting is not persisted.
        getRoomManager()?.setLocalVideoEncodeMirror(mirror)
        if (isCameraOpen) {
            AppPrefs.getInstance(context).setCameraMirror(mirror)
        }
    }

    override fun setZoom(zoomIn: Boolean) {
        val hydra = getRoomManager() ?: return
        var scaleFactor = hydra.getCameraCurrentZoomFactor()
        // The zoom factor moves by one step and is applied only if it stays within 0 and the max
        // factor inclusive, e.g. at 3 with a max of 3, zooming in gives 4 and nothing changes.
        scaleFactor = if (zoomIn) ++scaleFactor else --scaleFactor
        Logger2.logOff("RTCEngine","camera zoom out scaleFactor:${scaleFactor}}")
        val legalValue = scaleFactor in 0..hydra.getCameraMaxZoomFactor()
        if (legalValue) {
            hydra.zoomLocalRenderer(scaleFactor)
        }
    }

    override fun muteAnchor(anchorId: String, isMute: Boolean) {
        val hydra = getRoomManager() ?: return
        hydra.setSpeakerMute(false, anchorId, isMute)
    }

    override fun setMute(mute: Boolean) {
        // true calls muteAudio and false calls unmuteAudio; both do nothing without a manager.
        if (mute) {
            getRoomManager()?.muteAudio()
        } else if (!mute) {
            getRoomManager()?.unmuteAudio()
        }
    }

    private fun initFilter() {
        // The EGL context gets a dummy pbuffer surface so it has a surface without a window; the
        // filter is built on that context, stored as config, and given a senseme folder under its
        // files directory.
        val eglBase = EglBase.create()
        eglBase.createDummyPbufferSurface()
        val filter = CameraFilterDisplay(context, eglBase.eglBaseContext)
        filter.setStringParam("sensemepath", filter.getFilterContext().filesDir.absolutePath + "/senseme")
        config = filter
        this.eglBase = eglBase
    }

    private fun loadStreamConfig() {
        // Camera preferences are reset to mirror off, flash off and orientation 1 on every
        // construction, before any stream starts.
        AppPrefs.getInstance(context).setCameraMirror(false)
        AppPrefs.getInstance(context).setCameraFlashLight(false)
        AppPrefs.getInstance(context).setCameraOrientation(1)

        // Without a global config or its stream section, streamConfig keeps the defaults it was
        // created with.
        val currentInfo = ConfigLoader.getGlobalConfigInfo()
        currentInfo?.let {
            val stream = it.stream
            stream?.let {
                streamConfig = StreamConfig.parseStream(it, streamConfig)
                CallbackRegistry.getInstance().callback(
                    "qxlivelog-rtc",
                    "RTCEngine",
                    "推流参数云端配置:  UGCGlobalConfig.getGlobalConfig().stream.prev = ${it.prev} " +
                        "UGCGlobalConfig.getGlobalConfig().stream.min = ${it.min} " +
                        "UGCGlobalConfig.getGlobalConfig().stream.max ${it.max} " +
                        "UGCGlobalConfig.getGlobalConfig().stream.init = ${it.init}")
            }
        }
    }

    override fun turnFlashLight(): Boolean {
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC-SDK turnFlashLight")
        // Returns the intended new state, the inverse of the saved flash flag, at once; the flag
        // itself changes only in the async callbacks. Without a manager it still returns the
        // inverse but changes nothing.
        val isLight = AppPrefs.getInstance(context).isCameraFlashLight
        val hydra = getRoomManager() ?: return isLight.not()
        if (isLight) {
            hydra.flashLightOff(object : RTCActionCallback<Void> {
                override fun onFailure(p0: String) {
                    CallbackRegistry.getInstance().callback("qxlivelog-ui", "RTCEngine", "RTC-SDK close flashLight failure:$p0")
                }

                override fun onSuccess(p0: Void?) {
                    AppPrefs.getInstance(context).setCameraFlashLight(false)
                    CallbackRegistry.getInstance().callback("qxlivelog-ui", "RTCEngine", "RTC-SDK close flashLight success ")
                }
            })
        } else {
            hydra.flashLightOn(object : RTCActionCallback<Void> {
                // A failed switch-on stores false, while a failed switch-off leaves the flag at
                // true.
                override fun onFailure(p0: String) {
                    AppPrefs.getInstance(context).setCameraFlashLight(false)
                    CallbackRegistry.getInstance().callback("qxlivelog-ui", "RTCEngine", "RTC-SDK open flashLight failure:$p0")
                }

                override fun onSuccess(p0: Void?) {
                    AppPrefs.getInstance(context).setCameraFlashLight(true)
                    CallbackRegistry.getInstance().callback("qxlivelog-ui", "RTCEngine", "RTC-SDK open flashLight success ")
                }
            })
        }
        return isLight.not()
    }

    private fun releaseFilter() {
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "ST filter release")
        // The filter is released before the EGL context it was created on, and both references
        // become null.
        config?.releaseAsync()
        config = null
        eglBase?.release()
        eglBase = null
    }

    private fun releaseLiveShow() {
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC hydra release")
        // Stops, unregisters and destroys the current manager and clears it; methods that need a
        // manager then do nothing or return their defaults until applyMcuInfo runs again.
        getRoomManager()?.let {
            it.stopLive()
            it.unregisterListener()
            it.destroy()
        }
        setRoomManager(null)
    }

    override fun stopPreview() {
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "release all resource")
        // Full teardown: the manager goes first, then the filter and EGL context, then
        // FilterManager; an exception is logged, and the steps after the failing one are skipped.
        try {
            releaseLiveShow()
            releaseFilter()
            FilterManager.clear()
        } catch (exception: Exception) {
            exception.printStackTrace()
            CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "release error reason:${exception}")
        }
    }

    override fun handleTouch(event: MotionEvent) {
        // Focuses at the touch point; CameraFocusLogger only logs the start and end of focusing.
        getRoomManager()?.focusLocalRenderer(event, CameraFocusLogger(event))
    }

    override fun startRoom(roomId: String, restart: Boolean) {
        // Nothing happens without a manager; restart chooses restartLive over startLive, and
        // failures are logged and toasted, not rethrown.
        val hydra = getRoomManager() ?: return
        if (restart) {
            try {
                hydra.restartLive(roomId)
            } catch (exception: Exception) {
                CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC-SDK restartLive failed:${exception.message}")
                ToastHelper.showText("无法推流，重试开播失败")
            }
        } else {
            try {
                hydra.startLive(roomId, null)
            } catch (exception: Exception) {
                CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC-SDK startLive failed:${exception.message}")
                ToastHelper.showText("无法推流，开播失败")
            }
        }
    }

    fun getCameraFacing(): Int {
        // Maps getCurrentCamera true to 1 and false to 0; with no manager it returns 1.
        val hydra: RTCLiveShowManager = getRoomManager() ?: return 1
        return if (hydra.getCurrentCamera()) {
            1
        } else {
            0
        }
    }
}
