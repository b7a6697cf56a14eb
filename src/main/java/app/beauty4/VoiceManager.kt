/*
 * A singleton in front of a lazily created VoiceEngine that tracks the channel, uid and token the
 * app is in, and passes effect, stream, role and mute calls through to the engine. It listens to
 * the engine's events itself. Channel state changes only in those callbacks: onJoinSuccess records
 * the channel, uid and pending token, and onChannelLeft clears them. Switching channels takes two
 * steps: joinChannelInternal queues the new join and leaves, then onChannelLeft replays the queued
 * join.
 */
package app.beauty4

import android.text.TextUtils
import app.net2.ApiHolder
import app.notify.AppHelper

object VoiceManager : VoiceEngine.VoiceEventListener {

    var currentToken: String? = null
        private set
    /**
     * Set when a join is issued, and moved into currentToken only when onJoinSuccess arrives.
     */
    private var pendingToken: String? = null
    var currentChannel: String? = null
        private set
    var currentUid = 0
        private set
    /**
     * A join waiting for the leave callback; a second switch before that callback overwrites it,
     * so the last request wins.
     */
    private var pendingJoinInfo: JoinChannelInfo? = null
    /**
     * Stays -1 until the engine reports its first audio route change.
     */
    var audioRouting = -1
        private set
    private var localMuted = false

    @get:JvmName("engine")
    val engine by lazy {
        VoiceEngine.obtain(AppHelper.context.applicationContext)
    }

    data class JoinChannelInfo(
        val token: String,
        val channelName: String,
        val optionalUid: Int,
        val clientRole: Int
    )

    fun isInChannel(): Boolean = !currentChannel.isNullOrEmpty()

    fun isCurrentChannel(channelName: String?): Boolean =
        TextUtils.equals(channelName, currentChannel)

    fun initEngine() {
        /**
         * This runs before the isMixing check, so each call registers this object again, even when
         * initialization is skipped.
         */
        registerCallback(this)
        if (engine.isMixing()) return
        engine.initialize()
    }

    fun joinChannel(
        token: String?,
        channelName: String?,
        optionalUid: Int = 0,
        focusJoinChannel: Boolean = false
    ) {
        // Passes client role 2 and keeps the uid and force flag the caller gave.
        joinChannelInternal(token, channelName, optionalUid, focusJoinChannel, 2)
    }

    fun joinChannelInternal(
        token: String?,
        channelName: String?,
        optionalUid: Int,
        focusJoinChannel: Boolean,
        clientRole: Int
    ) {
        // An empty token or channel name makes the call return without doing anything.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(channelName)) return
//      如果强制加入则每次都需要重新加入
        if (!focusJoinChannel && TextUtils.equals(currentChannel, channelName) && currentUid == optionalUid) return
        pendingToken = token
        if (!engine.isMixing()) {
            initEngine()
        }
        if (currentChannel.isNullOrEmpty()) {
            engine.joinChannel(token!!, channelName!!, "", optionalUid, clientRole)
        } else {
            // 已在其他频道中：先离开，离开回调中再加入新频道
            pendingJoinInfo = JoinChannelInfo(token!!, channelName!!, optionalUid, clientRole)
            // The switch completes in onChannelLeft, which replays the queued join.
            leaveChannel()
        }
    }

    /**
     * 播放音效文件，引擎未初始化时先初始化
     */
    fun playEffect(soundId: Int, filePath: String, loop: Boolean) {
        if (!engine.isMixing()) {
            initEngine()
        }
        engine.playEffectLooped(soundId, filePath, loop)
    }

    /**
     * 停止播放指定的音效文件。
     *
     * @param soundId 音效文件的 ID
     */
    fun stopEffect(soundId: Int) {
        engine.stopEffect(soundId)
    }

    /**
     * 是否静音本地音频流
     */
    fun muteLocalAudio(muted: Boolean): Boolean {
        engine.muteLocalAudio(muted)
        localMuted = muted
        // Always returns true; the engine's own result is not checked.
        return true
    }

    fun isMuted(): Boolean = localMuted

    /**
     * 开始向指定URL推流
     */
    fun startPushStream(outUrl: String, transcodingUsers: List<TranscodingUser>, wtmUrl: String?) {
        engine.startRtmpStream(outUrl, transcodingUsers, wtmUrl)
    }

    fun setLiveUrl(url: String) {
        // Removes the RTMP stream at this url from the engine.
        engine.removeRtmpStream(url)
    }

    fun setTranscodingUsers(transcodingUsers: List<TranscodingUser>, backgroundUrl: String?) {
        engine.setMixingUsers(transcodingUsers, backgroundUrl)
    }

    /**
     * 设置客户端角色
     */
    fun setClientRole(role: Int) {
        engine.setClientRole(role)
    }

    fun registerCallback(callback: VoiceEngine.VoiceEventListener) {
        engine.addCallback(callback)
    }

    /**
     * Removes the given listener from the engine; a null argument is ignored.
     */
    fun addCallback(callback: VoiceEngine.VoiceEventListener?) {
        callback?.let {
            engine.removeCallback(it)
        }
    }

    fun setEngineListener(listener: VoiceEngine.VoiceEventListener?) {
        engine.setEngineListener(listener)
    }

    fun renewToken(token: String) {
        engine.renewToken(token)
    }

    fun getVoiceEngine(): VoiceEngine = engine

    /**
     * Returns the same instance as getVoiceEngine.
     */
    fun getEngine(): VoiceEngine = engine

    /** The frame processor (a beauty filter) that the engine runs each camera frame through; null removes it. */
    fun setListener(processor: VoiceEngine.VideoFrameProcessor?) {
        engine.setFrameProcessor(processor)
    }

    /** Binds a listener to the engine's events again, as registerCallback does. */
    fun setLocalView(listener: VoiceEngine.VoiceEventListener) {
        registerCallback(listener)
    }

    /** Leaves the current channel (the callers' name for leaveChannel). */
    fun joinNow() {
        leaveChannel()
    }

    override fun onAudioRouteChanged(routing: Int) {
        audioRouting = routing
    }

    override fun onJoinSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinSuccess(channel, uid, elapsed)
        currentChannel = channel
        // Keeps the engine's uid only when the auth parameters enable uids, and stores 0
        // otherwise.
        currentUid = if (ApiHolder.getInstance().authParam.isUidEnabled()) uid else 0
        currentToken = pendingToken
        pendingToken = null
    }

    /**
     * 离开频道后，如有待加入的频道则重新加入
     */
    override fun onChannelLeft() {
        super.onChannelLeft()
        localMuted = false
        currentChannel = null
        currentToken = null
        currentUid = 0
        // Because currentChannel is already null, the replay joins at once and does not queue
        // again; the join is never forced.
        pendingJoinInfo?.run {
            joinChannelInternal(token, channelName, optionalUid, false, clientRole)
        }
        pendingJoinInfo = null
    }

    fun leaveChannel() {
        engine.leaveChannel()
    }

    fun muteLocal(muted: Boolean) {
        // Unlike muteLocalAudio, this does not update localMuted, so isMuted does not reflect it.
        engine.muteLocalAudio(muted)
    }

    fun muteRemote(uid: Int, muted: Boolean) {
        engine.muteRemoteUser(uid, muted)
    }
}
