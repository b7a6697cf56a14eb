/*
 * Binds a fragment's cover view to a player from PlayerHolder and drives that player with this
 * object as its proxy. attachPlayer binds the player, wires up the surface and a listener, and
 * tells the caller whether the binding is new. pausePlayback and resumePlayback update the control
 * view and then hand off to the subclass hooks onPlayStopped and onPlayRequested. Assigning the
 * exception, mute or control view fires a matching hook so subclasses can configure it.
 */
package app.pingback3

import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.iqiyi.ishow.attention.view.PlayerControl
import com.iqiyi.ishow.card.view.LivingCoverView
import com.iqiyi.ishow.player.view.PlayerMute
import shortvideo2.NetErrorView
import java.lang.ref.WeakReference
import app.notify.NotificationCenter
import app.player.listener.PlayerListenerAdapter
import app.player.model.PlayerState
import app.player5.PlayerController
import app.player5.PlayerHolder
import callbacks3.Callback2

abstract class BaseCoverPlayer(val fragment: Fragment, val videoCover: LivingCoverView) : Callback2, NotificationCenter.Observer {
    /**
     * Subclasses clear this when a network error blocks playback; while it is false, isPlaying
     * reports false whatever the player state, which also disables seekTo.
     */
    var autoPlayEnabled = true

    /**
     * This initializer runs before the init block, so createPlayer is called ahead of initView and
     * before any subclass property is initialized.
     */
    val player: PlayerController = createPlayer()
    var listener: PlaybackListener? = null
    var playerException: NetErrorView? = null
        set(value) {
            field = value
            onExceptionChanged(value)
        }
    var playerMute: PlayerMute? = null
        set(value) {
            field = value
            onMuteChanged(value)
        }
    var playerControl: PlayerControl? = null
        set(value) {
            field = value
            onControlChanged(value)
        }

    /**
     * This runs during base construction: base properties are already set, but subclass property
     * initializers run afterwards and would overwrite anything initView stores in them.
     */
    init {
        initView()
    }


    open fun createPlayer(): PlayerController = PlayerHolder.getOrCreate(fragment.activity!!)
    /**
     * Nothing happens unless isPlaying holds, meaning the player is PLAYING or PAUSED for this
     * proxy and autoplay is enabled.
     */
    fun seekTo(time: Long) {
        if (!isPlaying()) {
            return
        }
        player.seek(this, time)
    }

    open fun onPause() {
        player.pause(this)
    }

    abstract fun createListenerRef(): WeakReference<PlayerListenerAdapter>
    open fun onMuteChanged(playerMute: PlayerMute?) {

    }

    open fun onControlChanged(playerControl: PlayerControl?) {

    }

    open fun onExceptionChanged(playerException: NetErrorView?) {

    }

    fun pausePlayback() {
        playerControl?.setPlayerStatus(false)
        onPlayStopped()
    }

    abstract fun onPlayStopped()

    fun resumePlayback() {
        playerControl?.setPlayerStatus(true)
        onPlayRequested()
    }

    abstract fun onPlayRequested()

    /**
     * 检测View是否可见
     */
    fun isVisibleToUser(): Boolean {
        return fragment.isAdded && fragment.isResumed && !fragment.isHidden && fragment.isResumed && fragment.userVisibleHint && (fragment.parentFragment?.isHidden != true)
    }

    open fun onAttachView() {
        if (player.isBoundTo(this)) {
            // The surface is re-attached only when this proxy still owns the player and its
            // surface has no child views; the surface is sized from getVideoSize and a fresh
            // listener is registered.
            if (videoCover.surfaceView.childCount == 0) {
                player.attachView(this, videoCover.surfaceView, RelativeLayout.LayoutParams(getVideoSize()[0], getVideoSize()[1]))
                player.addListener(createListenerRef().get() as PlayerListenerAdapter)
            }
        }
    }

    open fun onDetachView() {
        if (player.isBoundTo(this)) {
            player.start(this)
        }
    }

    /**
     * 绑定Player实例
     *
     * @return 已经绑定返回true
     */
    open fun attachPlayer(): Boolean {
        if (player.isBoundTo(this)) {
            return true//已经绑定视图返回true
        }
        // Binding comes first so that the mute, view and listener calls below apply to this proxy;
        // without a mute view, mute defaults to off.
        player.bindProxy(this)
        player.setMute(this, playerMute?.mute ?: false)
        player.attachView(this, videoCover.surfaceView, RelativeLayout.LayoutParams(getVideoSize()[0], getVideoSize()[1]))
        player.addListener(createListenerRef().get() as PlayerListenerAdapter)
        // False tells the caller the binding is new and playback still has to be started.
        return false
    }

    abstract fun getVideoSize(): IntArray

    fun getExceptionCode(): Int = playerException?.getErrorType() ?: 0

    open fun initView() {

    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
    }

    fun getPlayerId() = player.url

    /**
     * A paused player counts as playing here: PAUSED with autoPlayEnabled true gives true, while
     * PLAYING with autoPlayEnabled false gives false.
     */
    fun isPlaying(): Boolean {
        return (player.getState(this) == PlayerState.PLAYING || player.getState(this) == PlayerState.PAUSED) && autoPlayEnabled
    }

    fun getPosition() = player.position

    fun isPlayerReady(): Boolean {
        // Without a control view this defaults to true, so callers then rely on isPlaying alone.
        return playerControl?.isPlaying() ?: true
    }

    fun isPlayerPrepared(): Boolean {
        return player.isPlaying
    }
}
