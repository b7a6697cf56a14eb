/*
 * Joins a live-show room and pushes an image as the local stream. join first runs the base
 * engine's join, then fills the RTCConfig singleton, then builds RTCOptions from the global stream
 * config, then replaces any earlier manager, then starts the live. release stops, unregisters and
 * destroys the manager and clears the field. Failures in these steps are logged and shown as
 * toasts, not thrown. Of the manager callbacks, only the PK, publish, error and one first-frame
 * event are logged or passed on to the inherited listener. Every other callback is empty.
 */
package app.liveshow

import android.content.Context
import android.net.Uri
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import audience.link.AudienceLinkEngine
import com.iqiyi.melmetor.R
import com.syroro.api.ConnectionStats
import com.syroro.api.RTCCallCaptureType
import com.syroro.api.RTCClientType
import com.syroro.api.RTCConfig
import com.syroro.api.RTCLiveShowManager
import com.syroro.api.RTCOptions
import com.syroro.conference.Participant
import app.config2.ConfigLoader
import app.config2.UserSession
import app.log10.Logger2
import org.webrtc.AppRTCAudioManager
import liveshow.StreamConfig
import app.util4.ToastHelper

class LiveShowController(mContext: Context) : AudienceLinkEngine(mContext), RTCLiveShowManager.Listener {

    /**
     * Reads the base engine's mContext on each access. join casts it to FragmentActivity, so the
     * engine must be built with an activity.
     */
    private val context: Context get() = mContext
    /**
     * Null before join and after a successful release. The null-safe calls let startLive and
     * release do nothing then.
     */
    private var manager: RTCLiveShowManager? = null
    /**
     * Set by the first publish and never cleared, not even by release. So only the first publish
     * in this object's life reports true.
     */
    private var localStreamPublished = false

    /**
     * The order matters: RTCConfig is configured before the manager is built, and startLive needs
     * the manager that the try block creates.
     */
    override fun join(mcuRoomId: String, userToken: String, mcuDnsUrl: String, deviceId: String) {
        super.join(mcuRoomId, userToken, mcuDnsUrl, deviceId)
        Logger2.logOff(tag, "initEngine")
        // The singleton is shared across the process, so each join overwrites the values from the
        // previous one before configure runs.
        RTCConfig.getInstance().apply {
            appId = "live"  // 业务线ID
            uid = UserSession.getUserId()
            this.token = userToken  // 连接token
            serverToken = userToken
            expireTime = -1 //token 过期时间
            setNeedPingback(true) // true为上报，false为不上报
            clientType = RTCClientType.LIVE_SHOW//设置客户端角色
            logRootdir = "RTCLiveShow"
            logLevel = 1
            configure(context.applicationContext)
        }

        // Falls back to a default StreamConfig when either the global config or its stream is
        // null.
        val streamConfig = ConfigLoader.getGlobalConfigInfo()?.stream?.let {
            StreamConfig.parseStream(it, null)
        } ?: StreamConfig()
        val options = RTCOptions().apply {
            enableConnectMCU = true//是否连接到MCU
            // Output size is the preview size times initFrameRatio, truncated. For example, 720 ×
            // 0.5 gives 360 and 1280 × 0.5 gives 640.
            videoOutWidth = (streamConfig.previewWidth * streamConfig.initFrameRatio).toInt()
            videoOutHeight = (streamConfig.previewHeight * streamConfig.initFrameRatio).toInt()
            videoOutMaxBitrate = streamConfig.maxBitRate
            videoOutMinBitrate = streamConfig.minBitRate
            videoOutMaxFps = streamConfig.maxFPS
            enableAudioProcessing = true // 是否启动音频处理

            rtcCallCaptureType = RTCCallCaptureType.IMAGE_CAPTURE
            // resource id of the image pushed as the local stream
            localImageCaptureFileUri = Uri.parse("res://${context.packageName}/2131230816")


            // This cast runs before the try block. A context that is not a FragmentActivity makes
            // join throw ClassCastException, and no manager is created.
            val activity = context as FragmentActivity
            // There is no local preview. Only slot 0 of forwardRenderContainers is filled, and
            // findViewById returns null if the activity's layout lacks that container.
            localRenderContainer = null
            forwardRenderContainers[0] = activity.findViewById<FrameLayout>(R.id.fl_forward_video_container)
        }

        try {
            //防止重复初始化
            release()

            // The field is assigned only after the apply block completes. If registerListener or
            // openLocalStream throws, the new instance is not stored.
            manager = RTCLiveShowManager(context, options).apply {
                registerListener(this@LiveShowController)
                openLocalStream()
            }
        } catch (e: Exception) {
            Logger2.logError(tag, "initEngine exception: ${e.message}")
            ToastHelper.showText("无法推流，初始化失败")
        }

        // This runs whether or not initialisation succeeded. With a null manager it does nothing.
        startLive(mcuRoomId)
    }

    /**
     * stopLive has its own try, so a failure there still lets unregisterListener and destroy run.
     * If either of those throws, the outer catch skips clearing manager.
     */
    override fun release() {
        Logger2.logOff(tag, "release")
        try {
            manager?.apply {
                try {
                    stopLive()
                } catch (e: Exception) {
                    Logger2.logError(tag, "stopLive exception: ${e.message}")
                }
                unregisterListener()
                destroy()
            }
            manager = null
        } catch (e: Exception) {
            Logger2.logError(tag, "release exception: ${e.message}")
        }
    }

    /**
     * restart chooses restartLive instead of starting fresh. Each path has its own log and toast
     * message, and nothing happens while manager is null.
     */
    fun startLive(roomId: String, restart: Boolean = false) {
        Logger2.logOff(tag, "start roomId = $roomId")
        manager?.apply {
            if (restart) {
                try {
                    restartLive(roomId)
                } catch (e: Exception) {
                    Logger2.logError(tag, "restart exception: ${e.message}")
                    ToastHelper.showText("无法推流，重试开播失败")
                }
            } else {
                try {
                    // Inside apply this resolves to the manager's two-argument startLive, not to
                    // this method.
                    startLive(roomId, null)
                } catch (e: Exception) {
                    Logger2.logError(tag, "start exception: ${e.message}")
                    ToastHelper.showText("无法推流，开播失败")
                }
            }
        }

    }

    /**
     * PK start and end are logged and passed on to the listener. Nothing happens if the listener
     * is null.
     */
    override fun onRoomPKStart() {
        Logger2.logOff(tag, "onRoomPKStart")
        listener?.onRoomPKStart()
    }

    override fun onRoomPKEnd() {
        Logger2.logOff(tag, "onRoomPKEnd")
        listener?.onRoomPKEnd()
    }

    override fun onLocalStreamPublished(streamId: String?) {
        // Reports true only on the first publish. For example, publishes one, two and three report
        // true, false and false.
        listener?.onStreamReady(!localStreamPublished)
        localStreamPublished = true
    }

    override fun onError(reason: Int, userRestart: Boolean) {
        Logger2.logOff(tag, "onError reason = $reason")
        // reason and userRestart are passed on unchanged. Of the error-style callbacks, only this
        // one reaches the listener.
        listener?.onError(reason, userRestart)
    }

    override fun onFirstFrameRendered(streamType: Int) {
        Logger2.logOff(tag, "onFirstFrameRendered streamType = $streamType")
        // Only this single-argument overload is passed on. The two-argument overload and
        // onFirstFrameAvailable are ignored.
        listener?.onFirstFrameRendered(streamType)
    }

    override fun onFirstFrameAvailable(streamType: Int) {
    }

    override fun onFirstFrameRendered(streamType: Int, streamId: String) {
    }

    override fun onReceiveStreamRemoveMessage(uid: String?, streamId: String?) {
    }

    override fun onReceiveStreamAddMessage(uid: String?, streamId: String?) {
    }

    override fun onParticipantsSpeak(audioScores: MutableList<String>?) {
    }

    override fun onSocketConnectStatus(status: String?, isConnected: Boolean) {
    }

    override fun onStreamChanged(changedStreamId: String?, publish: Boolean, mute: Boolean) {
    }

    override fun onReceiveSyncMessage(message: String?) {
    }

    override fun onParticipantJoined(participant: Participant?) {
    }

    override fun onParticipantLeft(participant: Participant?) {
    }

    /**
     * Room connect and disconnect events are ignored and do not change manager or
     * localStreamPublished.
     */
    override fun onRoomDisconnected() {
    }

    override fun onRoomConnected() {
    }

    override fun onConnectionStatus(stats: ConnectionStats?, isConnected: Boolean) {
    }

    override fun onCameraClosed() {
    }

    override fun onConnectionStatus(status: String?, isConnected: Boolean) {
    }

    override fun onNetworkConnected() {
    }

    /**
     * A broken room connection is neither logged nor reported. Only onError carries failures to
     * the listener.
     */
    override fun onRoomConnectionBroken(reason: String?) {
    }

    override fun onAudioDeviceChanged(availableDevices: MutableSet<AppRTCAudioManager.AudioDevice>?, selectedDevice: AppRTCAudioManager.AudioDevice?) {
    }

    override fun onReceiveMuteMessage(uid: String?, micMute: Boolean, cameraMute: Boolean) {
    }

    override fun onReceiveForbidJoinMessage(roomId: String?) {
    }

    override fun onReceiveInviteResponseMessage(uid: String?, isForce: Boolean, roomId: String?) {
    }

    override fun onReceiveInviteJoinMessage(roomId: String?, inviterId: Int, invitedId: Int) {
    }

    override fun onReceiveKickOffMessage(roomId: String?) {
    }

    override fun onReceiveHostChangeMessage(roomId: String?, newHostId: String?, managerId: Int) {
    }

    override fun onReceiveJoinResponse(roomId: String?, pass: Boolean, managerId: Int, mode: Int, message: String) {
    }

    override fun onReceiveRequestJoinMessage(roomId: String?, anchorId: Int) {
    }

    override fun onReceiveCancelForbidJoinMessage(roomId: String?) {
    }

    override fun onReceiveUserMessage(uid: String?, message: String?) {
    }

    override fun onRemoteStreamSubscribed(streamId: String?, uid: String, index: Int) {
    }

    override fun onReceiveLeftMessage(roomId: String?) {
    }

    override fun onReceiveMqttUpdateStreamsMessage(message: String) {
    }

    override fun onRemoteStreamUnsubscribed(streamId: String?, uid: String?, applyId: Int) {
    }

    /**
     * Stream errors are dropped here without logging, unlike onError.
     */
    override fun onStreamError(code: Int, uid: String?, message: String?) {
    }
}
