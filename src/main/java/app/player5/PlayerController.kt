/*
 * Wraps one BasePlayer and gates most commands on the caller being the currently bound proxy.
 * bindProxy calls onAction on the previous owner and then keeps a weak reference to the new one.
 * Each command that takes a Callback2 returns silently unless isBoundTo matches, so a superseded
 * or collected owner can no longer drive the player. play turns a VideoModel into a PlayerConfig
 * and dispatches it. The read-only properties and addListener go straight to the player without
 * that check.
 */
package app.player5

import android.widget.RelativeLayout
import callbacks3.Callback2
import app.player.listener.PlayerListenerAdapter
import app.player.base.BasePlayer
import app.player.model.PlayerConfig
import app.player.model.PlayerState
import app.video.VideoModel
import java.lang.ref.WeakReference

class PlayerController(@JvmField val player: BasePlayer) {
    @JvmField
    var proxyRef: WeakReference<Callback2>? = null

    /**
     * Compares by equality with the weakly held proxy. It returns false when nothing was bound,
     * when bindProxy received null, or once the referent has been collected.
     */
    fun isBoundTo(proxy: Callback2): Boolean {
        return proxyRef?.get() == proxy
    }

    val duration: Long
        get() = player.playableDuration

    val position: Long
        get() = player.currentPosition

    val url: String?
        get() = player.playUrl

    private val state: PlayerState
        get() = player.videoInfo

    /**
     * True only for the PLAYING and PAUSED states reported by the player's videoInfo.
     */
    val isActive: Boolean
        get() = state == PlayerState.PLAYING || state == PlayerState.PAUSED

    val isPaused: Boolean
        get() = state == PlayerState.PAUSED

    val isPlaying: Boolean
        get() = state == PlayerState.PLAYING

    fun updateLayout(proxy: Callback2, layoutParams: RelativeLayout.LayoutParams, isLand: Boolean, shouldScale: Boolean) {
        if (!isBoundTo(proxy)) return
        player.adjustLayout(layoutParams, isLand, shouldScale)
    }

    fun pause(proxy: Callback2) {
        if (!isBoundTo(proxy)) return
        player.pause()
    }

    fun pauseQuietly(proxy: Callback2) {
        if (!isBoundTo(proxy)) return
        player.pause()
    }

    fun start(proxy: Callback2) {
        if (!isBoundTo(proxy)) return
        player.clearListeners()
    }

    fun resume(proxy: Callback2) {
        if (!isBoundTo(proxy)) return
        player.resume()
    }

    fun seek(proxy: Callback2, misc: Long) {
        if (!isBoundTo(proxy)) return
        player.seekTo(misc)
    }

    fun attachView(proxy: Callback2, container: RelativeLayout, layoutParams: RelativeLayout.LayoutParams) {
        if (!isBoundTo(proxy)) return
        player.attachToContainer(container, layoutParams)
    }

    fun setMute(proxy: Callback2, mute: Boolean) {
        if (!isBoundTo(proxy)) return
        player.setMute(mute)
    }

    fun bindProxy(proxy: Callback2?) {
        // The previous owner is notified before it is replaced, so it learns it lost the player.
        // Rebinding the same proxy also notifies that proxy.
        proxyRef?.get()?.onAction()
        proxyRef = WeakReference(proxy)
    }

    fun play(proxy: Callback2, videoModel: VideoModel) {
        if (!isBoundTo(proxy)) return
        var config: PlayerConfig
        val videoId = videoModel.videoId
        // A non-empty videoId selects id-based playback from startTime with the cache options
        // string, and the URL fields are then ignored.
        if (!videoId.isNullOrEmpty()) {
            config = PlayerConfig(videoId, videoModel.startTime, "{\"del_cache_after_playback\":0,\"cache_video\":1,\"need_cache\":2}")
        } else {
            config = PlayerConfig()
            val rtmpUrl = videoModel.rtmp
            val wpUrl = videoModel.wpUrl
            // This falls back to wpUrl when rtmpUrl is null or empty, as the type selection below
            // does.
            config.playAddrOrUrl = if (!rtmpUrl.isNullOrEmpty()) rtmpUrl else wpUrl
            // For example, an empty rtmp with wpUrl "a.mp4" gives defaultSeekMode, while wpUrl
            // "a.flv" gives defaultBufferSize. A non-empty rtmp always yields defaultFormat
            // whatever wpUrl holds.
            config.type = when {
                !rtmpUrl.isNullOrEmpty() -> PlayerConfig.defaultFormat
                !wpUrl.isNullOrEmpty() -> if (wpUrl.endsWith(".mp4")) PlayerConfig.defaultSeekMode else PlayerConfig.defaultBufferSize
                else -> PlayerConfig.defaultBufferSize
            }
        }
        player.dispatch(config)
    }

    fun stop(proxy: Callback2) {
        if (!isBoundTo(proxy)) return
        player.stop()
    }

    fun getState(proxy: Callback2): PlayerState {
        if (!isBoundTo(proxy)) return PlayerState.PLAYING
        return state
    }

    fun addListener(statusListener: PlayerListenerAdapter) {
        player.addListener(statusListener)
    }
}
