/*
 * Wraps the shared voice engine from VoiceManager and relays its events to one optional Listener.
 * setupCallType must run first: it registers this object for engine callbacks. When asked to
 * initialize, it also sets up the engine and, for type 2 only, installs a BeautyTextureFilter as
 * the frame listener. Most public methods delegate straight to the engine or VoiceManager, and the
 * event overrides either forward a mapped call to the listener or only call super.
 */
package app.live.rtc

import android.content.Context
import android.view.View
import app.beauty4.VoiceEngine
import app.beauty4.VoiceManager
import app.filter.FilterManager
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo

class RtcManager(val context: Context) : VoiceEngine.VoiceEventListener {

    companion object Factory {

        fun create(context: Context): RtcManager {
            return RtcManager(context)
        }

    }

    /**
     * Read once when the manager is built, so every method talks to the engine VoiceManager held
     * at that moment.
     */
    val engine = VoiceManager.engine
    private var callType: Int = 1
    /**
     * Receiver for forwarded events; while it is null, every forwarded callback is dropped by the
     * safe calls.
     */
    private var filter : Listener? = null

    fun setupCallType(type: Int, init : Boolean) {
        callType = type
        VoiceManager.registerCallback(this)
        // Without init, only the call type and callback registration change; with init, types
        // other than 2 get just the client role and audio profile.
        if (init) {
            VoiceManager.initEngine()
            engine.setClientRole(1)
            engine.setAudioProfile(1)
            when (type) {
                2 -> {
                    engine.enableAudio(true)
                    // This local shadows the filter field, so the texture filter is handed to
                    // FilterManager and VoiceManager and never becomes the Listener.
                    val filter = BeautyTextureFilter(context.applicationContext)
                    filter.setStringParam(
                        "sensemepath",
                        "${context.filesDir.absolutePath}/senseme"
                    )
                    FilterManager.playingGiftOf(filter)
                    VoiceManager.setListener(filter)
                }
            }
        }
    }

    fun release3() {
        engine.stopEffect(100)
        VoiceManager.addCallback(this)
    }

    fun enableLocalAudio(enable: Boolean) = engine.enableVideo(enable)

    fun isInChannel() = VoiceManager.isInChannel()

    fun isReady() = VoiceManager.isMuted()

    fun joinChannel(token: String?, channelId: String?, showId: Int) {
        // The last two arguments are always true and 1; token and channelId pass through
        // unchecked, nulls included.
        VoiceManager.joinChannelInternal(token, channelId, showId, true, 1);
    }

    /**
     * Plays the URL as looped effect 100; stopPublishing and release3 stop that same id, and a
     * second call reuses it.
     */
    fun addPublishUrl(url : String) {
        engine.playEffectLooped(100, url, true)
    }

    fun setVideoEnabled(enable: Boolean) {
        engine.enableLocalAudio(enable)
    }

    fun setListener(listener: Listener?) {
        filter = listener
    }

    fun setSpeakerphone(value: Boolean) {
        VoiceManager.muteLocalAudio(value)
    }

    fun setLocalView(localView: View?) {
        engine.setLocalView(localView)
    }

    fun setRemoteView(remoteView: View?, uid: Int) {
        engine.setRemoteView(remoteView, uid)
    }

    fun isLocalAudioMuted(): Boolean {
        return engine.isAudioEnabled()
    }

    fun stopPublishing() {
        return engine.stopEffect(100)
    }

    fun isRecording() : Boolean {
        return engine.isPublishing()
    }

    fun isVideoMuted() : Boolean {
        return engine.isInChannel()
    }

    override fun onAudioRouteChanged(routing: Int) {
        filter?.onAudioRouteChanged(routing)
    }

    /**
     * This override and the others like it only call super and pass nothing to the listener.
     */
    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        super.onClientRoleChanged(oldRole, newRole)
    }

    override fun onConnectionLost() {
        filter?.onConnectionLost()
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
    }

    override fun onError(code: Int) {
        super.onError(code)
    }

    override fun onRequestToken() {
        super.onRequestToken()
    }

    override fun onRtmpStreamingStateChanged(url: String?, state: Int, errorCode: Int) {
        super.onRtmpStreamingStateChanged(url, state, errorCode)
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        super.onTokenPrivilegeWillExpire(token)
    }

    override fun onJoinSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinSuccess(channel, uid, elapsed)
        // Runs before onJoined, so the listener is told only after engine.enableLocalAudio(false)
        // has been called.
        setVideoEnabled(false)
        filter?.onJoined()
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        filter?.onRemoteJoinChanged(uid,false)
    }

    override fun onRemoteAudioStarted(uid: Int, elapsed: Int) {
        filter?.onRemoteJoinChanged(uid,true)
    }

    override fun onUserStateChanged(uid: Int, state: Int, reason: Int) {
        super.onUserStateChanged(uid, state, reason)
        // Only these two state and reason pairs are forwarded; for example, state 2 with reason 5
        // produces no callback.
        if (state == 2 && reason == 6) {
            filter?.onRemotePlayingChanged(uid,true)
        }
        if (state == 0 && reason == 5) {
            filter?.onRemotePlayingChanged(uid,false)
        }
    }

    override fun onRemoteAudioToggled(uid: Int, enable: Boolean) {
        super.onRemoteAudioToggled(uid, enable)
        filter?.onRemotePlayingChanged(uid, enable)
    }

    override fun onChannelStateChanged(
        state: Int,
        error: Int
    ) {
        // Any state outside 0, 1 and 2 sends nothing, and the error code is never examined.
        when (state) {
            0 -> {
                filter?.onVideoEnabledChanged(false)
            }
            1, 2 -> {
                filter?.onVideoEnabledChanged(true)
            }
        }
    }

    override fun onSpeakerVolume(list: MutableList<VolumeInfo>?, i: Int) {
        super.onSpeakerVolume(list, i)
    }

    override fun onChannelLeft() {
        super.onChannelLeft()
    }

    /**
     * Implementers must provide all six methods, since none has a default body.
     */
    interface Listener {
        fun onJoined()

        fun onRemoteJoinChanged(uid : Int, join : Boolean)

        fun onRemotePlayingChanged(uid : Int, playing : Boolean)

        fun onAudioRouteChanged(routing: Int)

        fun onConnectionLost()

        fun onVideoEnabledChanged(value: Boolean)
    }

}
