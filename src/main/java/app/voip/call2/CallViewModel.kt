/*
 * Holds the state of one voice or video call screen, built from a CallIntent and kept up to date
 * by the repository, the RtcManager listener callbacks and call messages from
 * CallMessageDispatcher. The init block registers the engine listener, and initCallState must be
 * called next: it registers for call messages and, based on callIntent.callState, either starts a
 * new call or fetches the current call detail. callId, startTs and oppositeShowId start from the
 * intent and are replaced by repository responses and incoming messages, and callId also filters
 * those messages. w() removes both registrations and releases the engine.
 */
package app.voip.call2

import android.text.TextUtils
import androidx.lifecycle.d_2
import androidx.lifecycle.k_2
import app.beauty4.VoiceManager
import app.call.CallMessageDispatcher
import app.callpage.CallRoomGuard
import app.config2.ConfigLoader
import app.live.rtc.RtcManager
import app.startup.AppHolder
import app.util4.ToastHelper
import com.iqiyi.melmetor.voip.CallSatisfactionSurveyActivity
import com.iqiyi.melmetor.voip.model.CallDetailInfo
import com.iqiyi.melmetor.voip.model.CallIMEntity
import com.iqiyi.melmetor.voip.model.CallIntent
import voip.call.CallRepository

class CallViewModel(
    val callIntent: CallIntent,
    val videoEngine: RtcManager,
    private val repository: CallRepository
) : k_2(), RtcManager.Listener, CallMessageDispatcher.CallMessageListener {
    /**
     * Values assigned in this class: 0 or 1 for a waiting voice call and 3 or 4 for a waiting
     * video call, then 2 (voice) or 5 (video) once the call is under way.
     */
    val callStatus = d_2<Int>()
    /**
     * Order is icon, nickname, uid, in every place this class fills it.
     */
    val oppositeUserInfo = d_2<Triple<String?, String?, String?>>()
    val callEnded = d_2<Boolean>()
    val remoteJoined = d_2<Boolean>()
    val localCameraEnabled = d_2<Boolean>()
    val remoteCameraEnabled = d_2<Boolean>()
    val callText = d_2<String>()
    val audioRoute = d_2<Int>(VoiceManager.audioRouting)
    /**
     * Order is code, message, flag. The flag is always true from joinChannel, and from
     * startCallRequest it is true only for voice calls.
     */
    val errorInfo = d_2<Triple<String, String, Boolean>>()
    val callType get() = callIntent.callType
    val isVideoCall get() = callIntent.isVideoCall()
    /**
     * Comes from the call detail (0 when it has none) or from message types 1000009 and 1000010.
     */
    var startTs = 0L
    var callId = ""
    /**
     * Starts from the intent and is overwritten by onRemoteJoinChanged, including when the remote
     * side leaves.
     */
    var oppositeShowId = 0
    private set

    /**
     * The engine listener is registered here rather than in initCallState, so engine callbacks can
     * arrive before call messages do.
     */
    init {
        videoEngine?.setListener(this)
        this.callId = callIntent.callId
        this.oppositeShowId = callIntent.oppositeShowId
    }

    /**
     * Inside a channel, the result is the return value of enableLocalAudio. Outside a channel,
     * enableLocalAudio is still called, but the result is read from isLocalAudioMuted when
     * enabling and from isRecording when disabling. A fixed toast is shown whenever the result is
     * not true.
     */
    fun toggleLocalStream(enable: Boolean) {
        val success = if (videoEngine?.isInChannel() == true) {
            videoEngine?.enableLocalAudio(enable)
        } else {
            videoEngine?.enableLocalAudio(enable)
            if (enable) videoEngine?.isLocalAudioMuted()!! else videoEngine?.isRecording()!!
        }
        if (success != true) {
            ToastHelper.showText("操作失败，请稍后再试")
        }
    }

    /**
     * Call this once per instance. The dispatcher listener added here is removed only in w().
     */
    fun initCallState() {
        CallMessageDispatcher.addListener(this)
        if (this.isVideoCall) {
            ConfigLoader.loadBeautyConfigFor(AppHolder.appContext, "call")
        }
        // Any callState other than 0, 1 or 2 does nothing beyond the listener and beauty-config
        // setup above.
        when (callIntent.callState) {
            0 -> {
                if (!this.callIntent.isVideoCall()) {
                    startCallRequest { succ ->
                        if (succ) {
                            callStatus.m(0)
                        }
                    }
                } else {
                    fetchOppositeInfo(this.callIntent.userId)
                    callStatus.m(3)
                }
            }

            // On failure nothing changes. On success, fetchCallDetail has already replaced callId,
            // startTs and callText.
            1, 2 -> fetchCallDetail { succ, callInfo ->
                if (!succ) {
                    return@fetchCallDetail
                }
                oppositeUserInfo.m(
                    Triple(
                        callInfo?.oppositeUserIcon,
                        callInfo?.oppositeNickName,
                        callInfo?.oppositeUid
                    )
                )
                when (callInfo?.status) {
                    // Example: a video call the other side started gives 4, while a voice call
                    // this side started gives 0.
                    1 -> callStatus.m(
                        if (isVideoCall) {
                            if (callInfo.oppositeIsInitiatingCallPart()) {
                                4
                            } else {
                                3
                            }
                        } else {
                            if (callInfo.oppositeIsInitiatingCallPart()) {
                                1
                            } else {
                                0
                            }
                        }
                    )

                    // If VoiceManager is already on this channel, onJoined is called directly so
                    // the ready report still goes out. Otherwise the engine joins with the
                    // intent's token, channel and showId.
                    2 -> {
                        if (VoiceManager.isCurrentChannel(callIntent.channelId)) {
                            onJoined()
                        } else {
                            videoEngine?.joinChannel(
                                callIntent.token,
                                callIntent.channelId,
                                callIntent.showId
                            )
                        }
                    }

                    3 -> {
                        callStatus.m(if (isVideoCall) 5 else 2)
                        if (isVideoCall) {
                            // Reuses the listener callback to set oppositeShowId and remoteJoined
                            // from the detail, without waiting for an engine event.
                            onRemoteJoinChanged(callInfo.oppositeShowId, true)
                            remoteCameraEnabled.m(callIntent.remoteCamraEnable)
                        }
                    }

                    4 -> {
                        callEnded.m(true)
                        if (!TextUtils.isEmpty(callInfo?.toastMsg)) {
                            ToastHelper.showText(callInfo?.toastMsg)
                        }
                    }
                }
                // Only for video calls opened with a float. For detail statuses 1 to 3, the local
                // camera state is restored from the intent.
                if (this@CallViewModel.isVideoCall && this@CallViewModel.callIntent.isWithFloat()) {
                    when (callInfo?.status) {
                        1,
                        2,
                        3,
                        -> {
                            localCameraEnabled.m(callIntent.localCameraEnable)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing while callId is empty. A failed readyCall only shows the repository's message.
     */
    override fun onJoined() {
        if (TextUtils.isEmpty(callId)) return
        repository.readyCall(callId) { success, code, msg ->
            if (!success) {
                ToastHelper.showText(msg)
            }
        }
    }


    override fun onCallMessage(msg: CallIMEntity) {
        // Messages for any other call are dropped, as are message types not listed below.
        if (msg.callId != callId) return
        when (msg.msgType) {
            1000009 -> {
                startTs = msg.startTs
                if (callIntent.callType == 1) {
                    callStatus.m(2)
                } else {
                    callStatus.m(5)
                }
            }

            // Publishing stops before the engine joins the channel given in the message.
            1000008 -> {
                videoEngine?.stopPublishing()
                videoEngine?.joinChannel(msg.token, msg.channelId, msg.showId)
            }


            1000010 -> {
                startTs = msg.startTs
                callText.m(msg.callText)

            }

            1000007 -> {
                if (!TextUtils.isEmpty(msg.toastMsg)) {
                    ToastHelper.showText(msg.toastMsg)
                }
                // The survey opens only when subType is "stop", isPayer is 1 and the message was
                // not offline. callEnded is set in every case.
                if (TextUtils.equals(msg.subType, "stop") && msg.isPayer == 1 && !msg.isOfflineMessage) {
                    CallSatisfactionSurveyActivity.start(
                        CallRoomGuard.getTopActivity(),
                        msg.callId
                    )
                }
                callEnded.m(true)
            }
        }
    }

    override fun onRemoteJoinChanged(uid: Int, join: Boolean) {
        this@CallViewModel.oppositeShowId = uid;
        remoteJoined.m(join);
    }

    /**
     * Always ends the call after showing a fixed toast.
     */
    override fun onConnectionLost() {
        ToastHelper.showText("网络异常，通话异常结束")
        callEnded.m(true)
    }

    /**
     * Undoes the registrations made in init and initCallState, then releases the engine (release3).
     */
    override fun w() {
        this.videoEngine?.setListener(null)
        CallMessageDispatcher.removeListener(this);
        this.videoEngine?.release3()
    }

    fun fetchOppositeInfo(toUid: String) {
        repository.fetchUserInfo(toUid) { userIcon, nickname, uid ->
            oppositeUserInfo.m(Triple(userIcon, nickname, uid))
        }
    }

    /**
     * When the request succeeds but detail is null, the callback is never invoked.
     */
    fun fetchCallDetail(sucessCalback: (succ: Boolean, info: CallDetailInfo?) -> Unit) {
        repository.fetchCallDetail(this.callIntent.callId) { success, code, msg, detail ->
            if (!success) {
                sucessCalback(false, null)
                return@fetchCallDetail
            }
            detail?.let {
                callId = it.callId
                startTs = it.startTs ?: 0
                callText.m(it.callText)
                sucessCalback(true, it)
            }
        }
    }

    override fun onRemotePlayingChanged(uid: Int, playing: Boolean) {
        remoteCameraEnabled.m(playing);
    }

    override fun onAudioRouteChanged(routing: Int) {
        audioRoute.m(routing)
    }

    override fun onVideoEnabledChanged(enable: Boolean) {
        this@CallViewModel.localCameraEnabled.m(enable);
    }

    /**
     * Failure with a message fills placeholder user info (empty icon and nickname, the intent's
     * userId) and errorInfo. Failure without a message ends the call. Either way the callback gets
     * false. Success with a null detail calls nothing.
     */
    fun startCallRequest(sucessCalback: (succ: Boolean) -> Unit) {
        repository.requestCall(
            toUid = this.callIntent.userId,
            callType = this.callIntent.callType,
            source = this.callIntent.source
        ) { success, code, msg, detail ->
            if (!success) {
                if (!TextUtils.isEmpty(msg)) {
                    oppositeUserInfo.m(Triple("", "", this.callIntent.userId))
                    errorInfo.m(Triple(code, msg, !isVideoCall))
                } else {
                    callEnded.m(true)
                }
                sucessCalback(false);
                return@requestCall
            }
            detail?.let {
                callId = it.callId;
                callText.m(it.callText)
                oppositeUserInfo.m(Triple(it.oppositeUserIcon, it.oppositeNickName, it.oppositeUid))
                sucessCalback(true)
            }
        }
    }

    /**
     * Sends repository.stopCall for the current callId, shows the message on failure and passes
     * success on unchanged.
     */
    fun fetchCallStatus(calback: (succ: Boolean) -> Unit) {
        repository.stopCall(callId) { success, code, msg ->
            if (!success) {
                ToastHelper.showText(msg)
            }
            calback(success)
        }
    }

    /**
     * Accepts the call, then joins the channel with the returned token. showId falls back to 0.
     * Failure either reports errorInfo or, with no message, ends the call.
     */
    fun joinChannel() {
        repository.acceptCall(callId) { success, code, msg, detail ->
            if (!success) {
                if (!TextUtils.isEmpty(msg)) {
                    errorInfo.m(Triple(code, msg, true))
                } else {
                    callEnded.m(true);
                }
                return@acceptCall
            }
            detail?.let {
                videoEngine?.joinChannel(it.token, it.channelId, it.showId ?: 0)
            }
        }

    }


    fun isEngineReady(): Boolean {
        return this.videoEngine.isVideoMuted()
    }

    companion object
}
