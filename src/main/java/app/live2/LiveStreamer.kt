/*
 * Runs a live broadcast on the one voice engine from VoiceManager and relays its events.
 * startStream stores the MCU info, registers for engine events, leaves any channel and joins when
 * token, channel and show id are all present. onJoinSuccess then notifies the callback and pushes
 * the RTMP stream. A private active flag, changed through setActive, starts or cancels a loop that
 * reports engine values to the listener every 500 ms, and most other methods forward straight to
 * the engine.
 */
package app.live2

import android.content.Context
import android.text.TextUtils
import app.beauty4.TranscodingUser
import app.beauty4.VoiceEngine
import app.beauty4.VoiceManager
import app.config2.UserSession
import app.log10.TextFormat
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo
import com.iqiyi.melmetor.model.LiveInitInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LiveStreamer(private val context: Context) : VoiceEngine.VoiceEventListener {
    interface StreamListener {
        fun onStarted()
        fun onProgress(progress: Int, duration: Int)
        fun onStopped()
        fun onPaused()
        fun onEnd() {}
        fun onResume() {}

    }

    interface StreamCallback {
        fun onJoined()
    }

    /**
     * Fetched once when the streamer is built; every method below works on this one engine.
     */
    private val rtcEngine = VoiceManager.getEngine()

    /**
     * Set by startStream; publishStream returns without doing anything while it is null.
     */
    private var mcuInfo: LiveInitInfo.MCUInfo? = null

    private var listener: StreamListener? = null

    private var pollJob: Job? = null

    /**
     * True from onJoinSuccess until stopStream, which calls VoiceManager.joinNow only when it is
     * set.
     */
    private var joined = false

    private var callback: StreamCallback? = null
    /**
     * Acts only on a change: calling setActive(true) twice launches one loop, and setActive(false)
     * while inactive cancels nothing.
     */
    fun setActive(active: Boolean) {
        val wasActive = this.active
        // Assigned before polling starts so the loop sees the new state; the checks compare
        // against the previous state.
        this.active = active
        if (!wasActive && active) {
            startPolling()
        }
        if (wasActive && !active) {
            pollJob?.cancel()
        }
    }

    /**
     * Runs on GlobalScope, so no lifecycle ends it; it stops when cancelled, or at its next check
     * once active turns false.
     */
    fun startPolling() {
        // Reports progress every 500 ms while active
        pollJob = GlobalScope.launch {
            while (isRunning && isActive) {
                // progress carries the engine's max volume and duration carries its connection
                // state value, the same value seekAudio scales by.
                listener?.onProgress(rtcEngine.getMaxVolume(), rtcEngine.getConnectionState())
                delay(500)
            }
        }

    }

    /**
     * Only reads active and never changes it: when active it stops the preview, otherwise it
     * resets the engine.
     */
    fun toggleMixing() {
        if (active) {
            rtcEngine.stopPreview()
        } else {
            rtcEngine.reset()
        }
    }
    private var active = false

    fun playAudioFile(path: String) {
        rtcEngine.startAudioMixing(path, false, false, 1)
    }


    fun seekAudio(progressFloat: Float) {
        // progressFloat is a fraction of the connection state value, truncated toward zero: 0.25
        // with a value of 200 seeks to 50.
        rtcEngine.setPlaybackPosition((progressFloat * rtcEngine.getConnectionState()).toInt())
    }

    override fun onUserOffline(uid: Int, usrLevel: Int) {
        super.onUserOffline(uid, usrLevel)
    }

    override fun onError(err: Int) {
        super.onError(err)
    }

    /**
     * joined is set first so that a stopStream run from onJoined still calls joinNow; publishing
     * follows the callback.
     */
    override fun onJoinSuccess(channel: String?, uid: Int, elapsed: Int) {

        joined = true
        callback?.onJoined()
        publishStream()
    }

    override fun onConnectionStateChanged(state: Int, interruption: Int) {
        super.onConnectionStateChanged(state, interruption)

    }

    /**
     * Cancels polling only if it was running, then resets joined so a second call skips joinNow.
     */
    fun stopStream() {
        setActive(false)

        if (joined) {
            VoiceManager.joinNow()

        }
        joined = false
    }

    fun stopPlayback() {
        rtcEngine.stopAudioMixing()
    }

    fun getRtcEngine(): VoiceEngine = rtcEngine
    fun startStream(mcuInfo: LiveInitInfo.MCUInfo) {
        this.mcuInfo = mcuInfo
        rtcEngine.addCallback(this)
        // Replaces any earlier listener: mixing start and will-pause both stop polling, and mixing
        // end restarts it with onStarted.
        rtcEngine.mixingListener = object : VoiceEngine.MixingListener {
            override fun onMusicAudioMixingStart() {
                setActive(false)
                listener?.onPaused()
            }

            override fun onMusicWillPause() {
                setActive(false)
                listener?.onStopped()
            }

            override fun onMusicAudioMixingEnd() {
                setActive(true)
                listener?.onStarted()
            }

        }
        rtcEngine.leaveChannel()
        // If any value is empty no join is attempted, onJoinSuccess never fires and nothing is
        // published, yet the client role is still set below.
        if (!TextUtils.isEmpty(mcuInfo.token) && !TextUtils.isEmpty(mcuInfo.agoraChannel) && !TextUtils.isEmpty(
                UserSession.getShowId()
            )
        ) {
            rtcEngine.joinChannel(
                mcuInfo.token,
                mcuInfo.agoraChannel,
                "",
                TextFormat.parseInt(UserSession.getShowId())
            )
        }

        rtcEngine.setClientRole(1)
    }

    fun publishStream() {
        val mcu = mcuInfo ?: return
        // One transcoding user whose uid is the parsed show id, the same id joinChannel used.
        var mUser = TranscodingUser()
        mUser.uid = TextFormat.parseInt(UserSession.getShowId())
        val url = mcu.pushUrl
        val list = arrayListOf(mUser)
        rtcEngine.startRtmpStream(url, list, mcu.pushLiveBgUrl)
    }
    fun isPlaying() = rtcEngine.isRecording()
    fun setCallback(callback: StreamCallback?) {
        this.callback = callback
    }
    fun setListener(listener: StreamListener?) {
        this.listener = listener
    }
    fun getListener(): StreamListener? = listener
    /**
     * isStarted and isRunning both report active; the polling loop reads isRunning.
     */
    fun isStarted(): Boolean = active
    val isRunning: Boolean
        get() = active

    /**
     * RTMP state changes are ignored here, without calling super.
     */
    override fun onRtmpStreamingStateChanged(url: String, state: Int, errCode: Int) {

    }
    override fun onClientRoleChanged(role: Int, newRole: Int) {
        super.onClientRoleChanged(role, newRole)
    }

    override fun onRemoteAudioStarted(uid: Int, elapsed: Int) {
        super.onRemoteAudioStarted(uid, elapsed)
    }

    fun setVolume(volume: Int) {
        rtcEngine.setRecordingVolume(volume)
    }

    override fun onRequestToken() {
        super.onRequestToken()
    }

    override fun onSpeakerVolume(volumeInfo: MutableList<VolumeInfo>?, mainAnchorUid: Int) {
        super.onSpeakerVolume(volumeInfo, mainAnchorUid)
    }

    fun enableLocalAudio(enable: Boolean): Boolean {
        return  rtcEngine.enableSpeaker(enable)
    }

    /**
     * Both volume getters read the same engine getVolume value.
     */
    fun getPlaybackVolume(): Int = rtcEngine.getVolume()

    fun getRecordingVolume(): Int = rtcEngine.getVolume()

    override fun onUserStateChanged(uid: Int, state: Int, elapsed: Int) {
        super.onUserStateChanged(uid, state, elapsed)
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        super.onTokenPrivilegeWillExpire(token)
    }

    override fun onRemoteAudioToggled(uid: Int, enabled: Boolean) {
        super.onRemoteAudioToggled(uid, enabled)
    }

    fun setMuted(mute: Boolean) {
        rtcEngine.muteAllRemoteAudio(mute)
    }

    override fun onAudioRouteChanged(routing: Int) {
        super.onAudioRouteChanged(routing)
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
    }

    override fun onChannelLeft() {
        super.onChannelLeft()
    }

    fun playEffect(soundId: Int, url: String) {
        rtcEngine.playEffect( soundId, url)
    }

    fun setAudioPreset(preset: Int) = rtcEngine.setAudioEffectPreset(preset)

    fun setMixingVolume(volume: Int) {
        rtcEngine.setPlaybackVolume(volume)
    }

    companion object Factory {
        fun create4(context: Context) = LiveStreamer(context)
    }
}
