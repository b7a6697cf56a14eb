/*
 * Plays short videos in a fragment's cover using the shared player, and adds network checks, a
 * task overlay panel, pingbacks, stats and coordination with the player registered as LIVE_PLAYER.
 * Fragment events funnel into onVisibilityChanged, which either resumes an already bound player or
 * binds it and calls playVideo for currentVideo. Player events come back through the adapter built
 * by createListenerRef. canPlay, driven by playMode, gates most actions. autoPlayEnabled is
 * cleared while the error view blocks playback, and lastVideo remembers the halted video so a
 * retry can resume instead of restarting.
 */
package app.pingback3

import app.account2.ServiceConfig
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean
import com.iqiyi.ishow.beans.video.VideoPingbackModel
import com.iqiyi.ishow.card.view.LivingCoverView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.view.PlayerExceptionView
import app.widget.DensityUtils
import shortvideo2.NetErrorView
import java.lang.ref.WeakReference
import app.player.base.PlayerManager
import app.notify.AppHelper
import app.notify.NotificationCenter
import app.player.listener.PlayerListenerAdapter
import app.player.model.PlayerError
import app.player.model.PlayerState
import sensor.SensorReporter
import shortvideo.ItemSelectCallback
import app.shorttask.OverlayPanel
import app.util4.AppPreferences
import app.util4.LoadStatus
import app.util4.NetworkUtils
import app.util4.ToastHelper
import app.video.VideoModel

open class ShortVideoCoverPlayer(fragment: Fragment, videoCover: LivingCoverView) :
    BaseCoverPlayer(fragment, videoCover) {
    /**
     * playVideo sets this before any checks, so a refused attempt still records the video that a
     * later retry or visibility change will play.
     */
    var currentVideo: BaseVideoBean? = null
    /**
     * Holds the video that was halted by a network error, and playVideo clears it; retry paths
     * resume only when it equals currentVideo and otherwise start over.
     */
    var lastVideo: BaseVideoBean? = null
    var pingbackReporter: VideoPrinoRix? = null
    var statsListener: ItemSelectCallback? = null
    /**
     * Each assignment binds the panel to this player through bindTaskControl.
     */
    var taskControl: OverlayPanel? = null
        set(value) {
            field = value
            bindTaskControl(value)
        }
    /**
     * The start offset requested by playVideo; onPlaybackStarted consumes it once through seekTo
     * and then resets it to 0.
     */
    private var resumePosition: Long = 0
    var playMode = 2


    /**
     * This only resumes an existing session; when isPlaying is false, nothing is started here.
     */
    override fun onPlayRequested() {
        if (!canPlay()) {
            return
        }
        if (isPlaying()) {
            player.resume(this)
            taskControl?.continuePlayback()
        }
    }

    open fun bindTaskControl(control: OverlayPanel?) {
        control?.bindPlayer(this)
    }


    override fun attachPlayer(): Boolean {
        val superValue = super.attachPlayer()
        // A fresh binding reports the selected index of currentVideo to the stats listener.
        if (!superValue) {
            statsListener?.apply {
                onItemSelected(indexOf(currentVideo))
            }
        }
        return superValue
    }

    override fun onPause() {
        super.onPause()
        taskControl?.stopPlayback()
        val test = fragment.activity
        // Playback is released only when the activity is finishing, not on an ordinary pause.
        if (test != null && test.isFinishing) {
            releasePlayback()
        }
        // This lets the player registered as LIVE_PLAYER resume once this cover is paused.
        stopWindowPlayer()
    }

    open fun onResume() {
        taskControl?.onResume()
        onVisibilityChanged(isVisibleToUser())
    }

    /**
     * 按网络状态决定能否播放
     *
     * @return true 可以播放
     */
    open fun applyNetworkPolicy(): Boolean {
        // Playback is refused when there is no context. Wi-Fi hides the error view and allows
        // play. On mobile data with the view already visible, autoplay is turned off and false is
        // returned. Other network types return false without touching autoPlayEnabled.
        fragment.context ?: return false
        val networkType = NetworkUtils.getNetworkType(fragment.context!!)
        when (networkType) {
            NetworkUtils.NetworkType.WIFI -> {
                autoPlayEnabled = true
                playerException?.hide()
                return true
            }
            NetworkUtils.NetworkType.Mobile -> {
                autoPlayEnabled = true
                if (playerException?.isVisible() == true) {
                    autoPlayEnabled = false
                    return false
                }
                return true
            }
            NetworkUtils.NetworkType.Offline -> {
                autoPlayEnabled = false
                playerException?.show()
                return false
            }
            else -> {
                return false
            }
        }
    }

    open fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            // True means the player was already bound, so the session is resumed or quietly
            // paused; false means a new binding, so the panel restarts unless it is replaying, and
            // currentVideo is played.
            if (attachPlayer()) {
                if (isPlaying() && isPlayerReady()) {
                    resumePlayback()
                } else {
                    player.pauseQuietly(this)
                    taskControl?.pausePlayback()
                }
            } else {
                if (taskControl?.isReplay() == false) {
                    taskControl?.startNow()
                }
                playVideo(currentVideo)
            }

            // When canPlay holds, this pauses the live player and dispatches notification 1926
            // each time the cover becomes visible.
            startWindowPlayer()
        } else if (!visible) {
            onPlayStopped()
            taskControl?.stopPlayback()
        }
    }

    open fun onPlayerLoaded() {
        // This is reached when the player reports start; if the error view is showing, playback
        // halts immediately and the video is remembered for a later resume.
        if (playerException?.isVisible() != true) {
            autoPlayEnabled = true
            return
        }
        onPlayStopped()
        autoPlayEnabled = false
        lastVideo = currentVideo
    }

    open fun onLoadingChanged(inloading: Boolean) {

    }

    open fun onPlayerFinished() {
        // The error is cleared first so that isPlaying can count again in the resume check below.
        autoPlayEnabled = true
        playerException?.hide()
        if (isVisibleToUser() && currentVideo != null) {
            if ( isPlaying() && lastVideo  == currentVideo) {
                resumePlayback();
            } else {
                playVideo(currentVideo);
            }
        } else {
            onPlayStopped();
        }
    }

    open fun onPlayerError() {

    }

    fun onPlaybackStarted() {
        playerControl?.setPlayerStatus(true)
        videoCover.visibility = View.VISIBLE
        // The pending offset is consumed here exactly once, whether or not seekTo acts on it.
        if (resumePosition > 0L) {
            seekTo(resumePosition)
        }
        resumePosition = 0
        reportPlayProgress()
        taskControl?.apply {
            switchVideo(currentVideo?.qipuId ?: "")
        }
        // 在视频加载时处于后台
        if (!isVisibleToUser()) {
            onPlayStopped()
            taskControl?.pausePlayback()
        }

        // 重置静音状态
        player.setMute(this, playerMute?.mute ?: false)
        listener?.onStart()
        statsListener?.apply {
            VideoPrinoRix.updateVeCode(getPlayerId(), getSelectedKey())
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        super.didReceivedNotification(id, *args)
        when (id) {
            // This is observed only between onAttachView and onDetachView, and acts only for a
            // bound player in playMode 1.
            2044 -> {
                if (player.isBoundTo(this)) {
                    if (this.playMode == 1 && canPlay()) {
                        if (isPlaying()) {
                            if (isVisibleToUser()) {
                                resumePlayback()
                            }
                        } else {
                            playVideo(currentVideo)
                        }
                    }
                }
            }
        }
    }

    open fun playVideo(
        videoBean: BaseVideoBean?,
        resumePosition: Long = 0
    ): Boolean {
        // A null video returns false without changing currentVideo.
        videoBean?: return false
        currentVideo = videoBean
        lastVideo = null
        if (!canPlay()) {
            return false
        }
        val position = if (resumePosition < 0) 0L else resumePosition
        if (!applyNetworkPolicy()) {
            return false
        }
        var videoId = videoBean.qipuId
        if (StringUtils.isBlank(videoId)) {
            videoId = videoBean.videoId
        }
        // The id goes in the url slot when status is "1" or wp_url is blank; otherwise the slot is
        // empty. For example, status "4" with wp_url "x" gives url "", "x" as the second argument
        // and null as the last, while status "1" gives the id, null and wp_url.
        val url = if ("1" == videoBean.status || StringUtils.isBlank(videoBean.wp_url)) {
            videoId
        } else {
            ""
        }

        val videoSize: IntArray = getVideoSize()
        videoCover.visibility = View.VISIBLE
        player.play(this,
            VideoModel(url,
                (if ("4" == videoBean.status) videoBean.wp_url else null),
                            0, videoSize[0],
                            videoSize[1], "2" == videoBean.showType, if ("4" == videoBean.status) null else videoBean.wp_url))
        this.resumePosition = position

        // Each new play marks the play end time and resets request timing.
        SensorReporter.ReportTimer.getInstance().markPlayEndTime()
        SensorReporter.ReportTimer.getInstance().resetRequest()
        return true
    }

    override fun onAction() {
        super.onAction()
        listener?.onEnd()
    }

    override fun getVideoSize(): IntArray {
        // The base version throws, so every subclass that binds or plays must override this;
        // FeedCoverPlayer returns the screen size.
        throw NullPointerException()
    }

    override fun onPlayStopped() {
        // This pauses only when canPlay holds and the session counts as playing; the player stays
        // bound.
        if (!canPlay()) {
            return
        }
        if (isPlaying()) {
            player.pauseQuietly(this)
            taskControl?.pausePlayback()
        }
    }

    /**
     * 延时检测网络，断网时停止播放并显示异常视图
     */
    open fun postDelayedCheck() {
        // Called after the player reports a pause; runs resumeAfterDelay one second later.
        AppHelper.postWithDelay({ resumeAfterDelay(this) }, 1000)
    }

    fun releasePlayback() {
        val shortVideoTaskControl = taskControl
        shortVideoTaskControl?.stopPlayback()
        shortVideoTaskControl?.detachView()
        // An end pingback with code 7 is sent only when this proxy owns an active player.
        if (player.isBoundTo(this)) {
            if (player.isActive) {
                reportPlayEnd(7);
            }
        }
        SensorReporter.ReportTimer.getInstance().resetRequest()
    }

    fun reportPlayEnd(endtp: Int) {
        pingbackReporter?.apply {
            // Duration in ms is rounded up to whole seconds, so 61200 ms gives 62; the raw ms and
            // the end code fill the next fields.
            val videoTime = Math.ceil(player.duration.toFloat() / 1000.0).toInt()
            val pb = VideoPingbackModel(videoTime, player.duration.toInt(), endtp, 0)
            sendClickPingback(currentVideo, pb)
        }
    }

    fun reportPlayProgress() {
        pingbackReporter?.apply {
            // Offsets under 100 ms report 0; otherwise, for example, 2300 ms reports 3 seconds and
            // 2300.
            val videoTime = if (resumePosition < 100) 0 else
                Math.ceil(resumePosition / 1000.0).toInt()
            val pb = VideoPingbackModel(videoTime, if (resumePosition < 100) 0 else
                resumePosition.toInt(), 0)
            sendShowPingback(currentVideo, pb)
        }
    }

    override fun onAttachView() {
        super.onAttachView()
        NotificationCenter.getInstance().addObserver(this, 2044)
    }

    override fun onDetachView() {
        super.onDetachView()
        // This runs after the base detach, which calls start on a bound player, and stops the
        // player again when isPlaying holds.
        onPlayerPaused()
        NotificationCenter.getInstance().removeObserver(this, 2044)
    }

    open fun onPlayerPaused() {
        if (isPlaying()) {
            // This stops the player rather than pausing it, unlike onPlayStopped.
            player.stop(this)
            taskControl?.stopPlayback()
        }
    }

    open fun onVisibleToUser(visible: Boolean) {
        // The passed flag is not used; visibility is worked out again from the fragment.
        onVisibilityChanged(isVisibleToUser())
    }

    open fun onHiddenChanged(hidden: Boolean) {
        onVisibilityChanged(!hidden && isVisibleToUser())
    }
    fun stopWindowPlayer() {
        if (canPlay()) {
            PlayerManager.instance.findPlayer("LIVE_PLAYER")?.resume()
        }
    }

    fun startWindowPlayer() {
        if (canPlay()) {
            PlayerManager.instance.findPlayer("LIVE_PLAYER")?.pause()
            NotificationCenter.getInstance().dispatch(1926)
        }
    }

    fun canPlay(): Boolean {
        // For example, playMode 2 always plays. With playMode 1, window_mode on refuses playback,
        // and with it off playback is allowed unless the live player reports PLAYING. playMode 0
        // never plays.
        if (this.playMode >= 2) {
            return true
        }
        if (this.playMode == 1) {
            val windowMode = AppPreferences.getInstance().getBooleanValue("window_mode", false)
            if (windowMode) {
                return false
            }
            val livePlayer = PlayerManager.instance.findPlayer("LIVE_PLAYER")
            return livePlayer?.videoInfo != PlayerState.PLAYING
        }
        return false
    }

    override fun createListenerRef(): WeakReference<PlayerListenerAdapter> {
        // A new adapter is built on every call, so each registration adds a separate listener.
        return WeakReference<PlayerListenerAdapter>(object : PlayerListenerAdapter() {
            override fun onLoading(inLoading: Boolean) {
                super.onLoading(inLoading)
                onLoadingChanged(inLoading)
            }

            override fun onStart() {
                super.onStart()
                onPlayerLoaded()
            }

            override fun onPause() {
                super.onPause()
                postDelayedCheck()
            }

            override fun onStop() {
                super.onStop()
                onPlayerFinished()
            }

            // A normal finish reports end code 4 and plays currentVideo again, looping it; an
            // error finish only notifies the listener and pauses the panel.
            override fun onFinished(isError: Boolean) {
                listener?.onPlayError(isError)
                taskControl?.pausePlayback()
                if (!isError) {
                    reportPlayEnd(4)
                    playVideo(currentVideo)
                }
            }

            override fun onError(error: PlayerError?) {
                super.onError(error)
                // Any player error marks the config source as ERROR.
                ServiceConfig.getInstance().conSource.updateStatus(LoadStatus.ERROR);
            }

            override fun onInfo(type: Int, param: Long) {
                super.onInfo(type, param)
                // Every info event, whatever its type, is sent to onPlayerError.
                this@ShortVideoCoverPlayer.onPlayerError()
            }

            override fun onPrepareTime(timeConsume: Double) {
                super.onPrepareTime(timeConsume)
                onPlaybackStarted()
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                super.onVideoSizeChanged(width, height)
                val videoSize = this@ShortVideoCoverPlayer.getVideoSize()
                // The layout is resized from getVideoSize on each size change, with
                // shouldShowCover setting the cover flag.
                player.updateLayout(this@ShortVideoCoverPlayer, RelativeLayout.LayoutParams(videoSize[0], videoSize[1]), false, shouldShowCover())
            }
        })
    }

    open fun shouldShowCover() = true

    override fun onExceptionChanged(playerException: NetErrorView?) {
        super.onExceptionChanged(playerException)
        // Each non-null view that is set gets both click handlers, routed to the companion
        // functions with this cover.
        if (playerException != null) {
            playerException.setMobileExceptionClickListener { view ->
                onMobileClick(playerException, this, view)
            }
            playerException.setOfflineExceptionClickListener { view ->
                onOfflineClick(playerException, this, view)
            }
        }
    }

    companion object {
        fun onMobileClick(playerException: NetErrorView, cover: ShortVideoCoverPlayer, view: View) {
            if (DensityUtils.isNetworkConnected(view.context)) {
                // Only the mobile-data click enables flow play; the offline handler hides the view
                // without it.
                PlayerExceptionView.setFlowPlay(true)
                playerException.hide()
                cover.currentVideo ?: return
                // This resumes only when the player is paused on the same video that was halted;
                // otherwise currentVideo is played from the start.
                if (cover.player.isPaused && cover.lastVideo == cover.currentVideo) {
                    cover.resumePlayback()
                } else {
                    cover.playVideo(cover.currentVideo)
                }

            } else {
                ToastHelper.showText(view.context.getString(R.string.net_not_connect))
            }
        }

        fun onOfflineClick(playerException: NetErrorView, cover: ShortVideoCoverPlayer, view: View) {
            if (DensityUtils.isNetworkConnected(view.context)) {
                playerException.hide()
                cover.currentVideo ?: return
                if (cover.player.isPaused && cover.lastVideo == cover.currentVideo) {
                    cover.resumePlayback()
                } else {
                    cover.playVideo(cover.currentVideo)
                }
            } else {
                ToastHelper.showText(view.context.getString(R.string.net_not_connect))
            }
        }

        fun resumeAfterDelay(cover: ShortVideoCoverPlayer) {
            cover.apply {
                // This only halts playback: if the context exists, the network is down and an
                // error view is set, it stops, shows the view, disables autoplay and records
                // lastVideo; otherwise nothing changes.
                if (fragment.context != null) {
                    if (!DensityUtils.isNetworkConnected(fragment.context)) {
                        val pe = playerException
                        if (pe != null) {
                            onPlayStopped()
                            pe.show()
                            autoPlayEnabled = false
                            lastVideo = currentVideo
                        }
                    }
                }
            }
        }
    }
}
