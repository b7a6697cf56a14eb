/*
 * Defines an overridable voice and video engine surface and the listener interfaces it uses.
 * Callers get an instance through obtain, which asks the VoiceEngineProvider registry for an
 * engine and falls back to a plain VoiceEngine when no provider is registered. The base class
 * keeps state only in callbacks and mixingListener. callbacks is a list of weakly held
 * VoiceEventListener entries that addCallback and removeCallback manage. Every other member is an
 * open no-op or returns a fixed default.
 */
package app.beauty4

import android.content.Context
import android.view.View
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo
import java.lang.ref.WeakReference

open class VoiceEngine(@JvmField val context: Context) {
    /**
     * Entries are WeakReferences, so holding a listener here does not keep it alive. Entries whose
     * listener was collected stay in the list with a null referent until removed.
     */
    val callbacks: MutableList<WeakReference<VoiceEventListener?>> = ArrayList()

    var mixingListener: MixingListener? = null

    fun addCallback(callback: VoiceEventListener) {
        callbacks.add(WeakReference(callback))
    }

    /**
     * Removes only the first entry whose referent equals the callback, so a listener added twice
     * needs two calls. Entries with collected referents are skipped, never pruned.
     */
    fun removeCallback(callback: VoiceEventListener) {
        if (callbacks.isEmpty()) return
        val iterator = callbacks.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.get() == callback) {
                iterator.remove()
                break
            }
        }
    }

    /**
     * The open operations here either do nothing or return fixed values: true, false, 0, or 100
     * for getMaxVolume. The plain instance returned by obtain therefore accepts every call without
     * effect unless a subclass overrides it.
     */
    open fun reset() {}

    open fun initialize() {}

    open fun setEngineListener(listener: VoiceEventListener?) {}

    open fun isAudioEnabled(): Boolean {
        return true
    }

    open fun setFrameProcessor(listener: VideoFrameProcessor?) {}

    open fun setAudioProfile(profile: Int) {}

    open fun setAudioEffectPreset(preset: Int): Boolean {
        return true
    }

    open fun setPlaybackVolume(volume: Int) {}

    open fun setRecordingVolume(volume: Int) {}

    open fun isRecording(): Boolean {
        return false
    }

    open fun muteLocalAudio(muted: Boolean) {}

    open fun enableSpeaker(enable: Boolean): Boolean {
        return true
    }

    open fun enableVideo(enable: Boolean): Boolean {
        return true
    }

    open fun setLocalView(view: View?) {}

    open fun startRtmpStream(url: String, userList: List<TranscodingUser>, bgUrl: String?) {}

    open fun setMixingUsers(userList: List<TranscodingUser>, bgUrl: String?) {}

    open fun removeRtmpStream(url: String) {}

    open fun startAudioMixing(filePath: String, loopback: Boolean, replace: Boolean, cycle: Int) {}

    open fun stopAudioMixing() {}

    open fun setPlaybackPosition(pos: Int) {}

    open fun playEffectLooped(soundId: Int, filePath: String, loop: Boolean) {}

    open fun stopEffect(soundId: Int) {}

    open fun setRemoteView(view: View?, uid: Int) {}

    open fun muteAllRemoteAudio(muted: Boolean) {}

    open fun muteRemoteUser(uid: Int, muted: Boolean) {}

    open fun muteRemoteAudio(muted: Boolean): Boolean {
        return true
    }

    open fun setClientRole(role: Int) {}

    open fun enableAudio(enable: Boolean): Boolean {
        return true
    }

    open fun enableLocalAudio(enabled: Boolean): Boolean {
        return true
    }

    open fun getNetworkQuality(): Int {
        return 0
    }

    open fun isMixing(): Boolean {
        return false
    }

    open fun renewToken(token: String) {}

    /**
     * Not open, so every subclass plays a one-shot effect through its own playEffectLooped with
     * loop set to false.
     */
    fun playEffect(soundId: Int, filePath: String) {
        playEffectLooped(soundId, filePath, false)
    }

    open fun getVolume(): Int {
        return 0
    }

    open fun getMaxVolume(): Int {
        return 100
    }

    open fun joinChannel(token: String, channelName: String, optionalInfo: String, optionalUid: Int, clientRole: Int = 2) {}

    open fun leaveChannel() {}

    open fun stopRtmpStream() {}

    open fun stopPublishing() {}

    open fun isPublishing(): Boolean {
        return true
    }

    open fun startPreview() {}

    open fun stopPreview() {}

    open fun isInChannel(): Boolean {
        return true
    }

    open fun getConnectionState(): Int {
        return 0
    }

    open fun destroy() {}

    interface VoiceEventListener : VoiceEvents

    interface MixingListener {
        fun onMusicAudioMixingStart()

        fun onMusicWillPause()

        fun onMusicAudioMixingEnd()

        fun onAudioMixingStateChanged(state: Int, reason: Int) {}
    }

    interface VideoFrameProcessor {
        fun processFrame(oesId: Int, rotation: Int, frameWidth: Int, frameHeight: Int): Int

        fun release()
    }

    companion object {

        /**
         * Each call asks the registry again, and when no provider is registered it builds a new
         * base instance. Callers should keep the returned engine rather than call obtain
         * repeatedly.
         */
        @Synchronized
        fun obtain(context: Context): VoiceEngine {
            return VoiceEngineProvider.getEngine(context) ?: VoiceEngine(context)
        }
    }
}
