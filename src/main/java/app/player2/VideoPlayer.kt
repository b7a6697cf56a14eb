/*
 * Wraps a QYVideoView from the host SDK behind the BasePlayer interface. Each playback call checks
 * the view for null, makes one SDK call and writes a log line. The constructor copies settings
 * from the builder, turns logging on when a config file exists in app storage, and builds a
 * listener that reposts messages to the main thread. It then calls initialize, which creates the
 * view and applies the surface type and the listener. The view is anchored in a RelativeLayout:
 * attachToContainer moves that layout into the host container, and adjustLayout resizes the host.
 * State is read back from the view's state code instead of being tracked here.
 */
package app.player2

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.log4.PlayerLogger
import app.log4.StorageChecker
import app.player.base.BasePlayer
import app.player.listener.DefaultPlayerListener
import app.player.model.PlayCommand
import app.player.model.PlayerConfig
import app.player.model.PlayerState
import app.stats3.PlayerStatsProvider
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig
import com.iqiyi.video.qyplayersdk.view.QYVideoView
import org.teldetix.video.facede.QYAppFacede
import org.teldetix.video.mode.PlayData

/**
 * The whole setup runs in the constructor. If no Application is supplied, videoView stays null,
 * and every method below does nothing or returns a default.
 */
class VideoPlayer(builder: BasePlayer.Builder) : BasePlayer() {
    var videoView: QYVideoView? = null
    /**
     * The config that initialize applies. attachToContainer applies a copy of it with scale type 3
     * and orientation 1.
     */
    var playerConfig: QYPlayerConfig? = null
    /**
     * True only after initialize has created a view and applied its config. Until then videoInfo
     * reports UnInitial.
     */
    @JvmField
    var initialized = false
    /**
     * Set by destroy and never cleared. Once it is set, videoInfo reports RELEASED whatever state
     * the view is in.
     */
    @Volatile
    var released = false
    /**
     * Defaults to 1, but the builder's value overwrites it before initialize reads it.
     */
    @JvmField
    var surfaceType = 1
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread created
     * the player.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var application: Application? = null
    @JvmField
    var playerParams: app.player3.PlayerConfig? = null

    /**
     * Must be assigned before initialize runs, because initialize registers it on the view only if
     * it is non-null.
     */
    @JvmField
    var eventListener: DefaultPlayerListener? = null


    init {
        tag = builder.getPlayerId()
        playerName = builder.getPlayerName()
        application = builder.getContext()
        playerParams = builder.getConfig()
        surfaceType = builder.getType()

        application?.let {
            // Sets a flag on PlayerLogger itself, so the result of this storage check applies to
            // every player.
            PlayerLogger.enabled = (StorageChecker.hasConfigFile(it.applicationContext))
        }

        eventListener = object : DefaultPlayerListener() {
            override fun onMessage(message: String) {
                // forward the message to the registered listeners on the main thread
                getHandler(this@VideoPlayer).post {

                    for (listener in listeners) {
                        // Entries in listeners may be null, hence the safe call.
                        listener?.onMessage(message)
                    }


                }


            }

        }
        // Called after eventListener is assigned; in the other order the view would get no
        // listener.
        initialize()

    }

    /**
     * Returns the view's parent layout, or anchors the view to a new RelativeLayout. It returns
     * null only when there is no view.
     */
    fun getOrCreateContainer(): RelativeLayout? {
        return videoView?.let { view ->
            (view.parentView as RelativeLayout?)
                ?: RelativeLayout(application).also { container -> view.setParentAnchor(container) }
        }
    }

    /**
     * Detaching first lets the same layout be added to a different host.
     */
    fun detachContainer() {
        getOrCreateContainer()?.let { container ->
            if (container.parent != null) {
                (container.parent as ViewGroup).removeView(container)
            }
        }
    }


    override fun adjustLayout(
        layoutParams: RelativeLayout.LayoutParams,
        isLandScape: Boolean,
        shouldScale: Boolean,
    ) {
        // Same encoding as PlayerImpl: 2 for landscape and 1 for portrait, and scale 3 or 0.
        val orientation = if (isLandScape) 2 else 1
        val scaleType = if (shouldScale) 3 else 0
        videoView?.let { view ->
            val container = view.parentView?.parent as? RelativeLayout ?: return@let
            // MATCH_PARENT and WRAP_CONTENT are negative, so params using them are ignored. Unlike
            // PlayerImpl, the resize runs on the caller's thread.
            if (layoutParams.width > 0 && layoutParams.height > 0) {
                container.layoutParams = layoutParams
                view.doChangeVideoSize(
                    layoutParams.width,
                    layoutParams.height,
                    orientation,
                    scaleType,
                    false,
                    -1

                )
                PlayerLogger.log(
                    "QXPLAYERV2",
                    "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "] " +
                            "function : doChangeVideoSize [width=" + layoutParams.width + "&height=" + layoutParams.height + "]"
                )
            }
        }
    }

    override val currentPosition: Long get() {
        videoView?.let { return it.currentPosition }
        return 0L
    }

    override val playableDuration: Long get() {
        videoView?.let { return it.duration }
        return 0L
    }



    override val videoInfo: PlayerState get() {
        // The flags take precedence over the view's state: UnInitial before initialize has
        // succeeded, and RELEASED after destroy.
        if (!initialized) {
            return PlayerState.UnInitial
        }
        if (released) {
            return PlayerState.RELEASED
        }

        // Only the four listed codes map to named states. Any other code, and a missing view,
        // reads as UnInitial.
        return videoView?.let { view ->
            when (view.currentState.stateType) {
                6 -> PlayerState.PLAYING
                7 -> PlayerState.PAUSED
                1 -> PlayerState.IDLE
                12 -> PlayerState.STOPPED
                else -> PlayerState.UnInitial
            }


        } ?: PlayerState.UnInitial

    }

    override fun release() {
        // Only captures a picture from the view. Stopping and teardown are left to stop and
        // destroy.
        videoView?.capturePicture()
    }

    /**
     * Follows the mapped state, so this is true only while the view's state code is 6.
     */
    override val isPlaying: Boolean get() = videoInfo == PlayerState.PLAYING

    override fun pause() {
        videoView?.let {

            it.pause()
            PlayerLogger.log(
                "QXPLAYERV2",
                "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "] function : pause"
                        + "" + "  !"
            )
        }
    }

    override fun destroy() {
        // released is set only when a view exists; with no view the flag stays false.
        videoView?.let {

            it.onActivityDestroyed()
            released = true
            PlayerLogger.log(
                "QXPLAYERV2",
                "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "] function : release"
                        + "" + "  !"
            )
        }
    }

    override fun resume() {
        videoView?.let {
            it.start()
            PlayerLogger.log(
                "QXPLAYERV2",
                "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "] function : resume"
                        + "" + "  !"
            )
        }
    }

    override fun seekTo(toMS: Long) {
        videoView?.let { it.seekTo(toMS) }
    }

    override fun switchBackground(isBg: Boolean) {
        videoView?.let {
            // Passes the flag straight to the view; nothing is recorded here.
            it.backstagePlay(isBg)
            PlayerLogger.log(
                "QXPLAYERV2", "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "] " +
                        "function : setBackstagePlay[" + isBg + "]" + "" + "  !"
            )

        }
    }

    override fun setMute(muted: Boolean) {
        videoView?.let {

            it.setMute(muted)
            PlayerLogger.log(
                "QXPLAYERV2",
                "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "] " +
                        "function : setMute [" + muted + "]" + "!"
            )
        }
    }

    override fun attachToContainer(
        hostContainer: RelativeLayout,
        layoutParams: RelativeLayout.LayoutParams,
    ) {
        // With no view nothing happens, not even setting the host's layout params.
        videoView?.let { view ->

            detachContainer()
            hostContainer.layoutParams = layoutParams
            val videoHost = getOrCreateContainer()
            videoHost?.let { host ->
                hostContainer.removeAllViews()
                hostContainer.addView(
                    host, RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                )
                // Builds a copy of the current config with scale type 3 and orientation 1. The
                // copy is applied only to the view, and playerConfig itself is unchanged.
                val value = playerConfig?.let { config ->
                    val controlConfig = QYPlayerControlConfig.Builder()
                        .copyFrom(config.controlConfig)
                        .videoScaleType(3)
                        .screenOrientation(1).build()
                    QYPlayerConfig.Builder().copyFrom(playerConfig)
                        .controlConfig(controlConfig)
                        .build()
                }
                value?.let { view.setQYPlayerConfig(it) }
                PlayerLogger.log(
                    "QXPLAYERV2", "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "] " +
                            "function : setRenderContainer" + "" + " !"
                )


            }
        }
    }

    override fun dispatch(playerConfig: PlayerConfig, vararg commands: PlayCommand) {

        this.startTime = System.currentTimeMillis()
        // The play data is built before the view is checked, so with no view the work is
        // discarded.
        val data = PlayData.Builder()
        data.isSaveRC(false)
        data.playAddressType(playerConfig.type)
        // The default source type gets ctype 3 with isSaveRC set to true. Any other type gets
        // ctype 0 with isSaveRC left false.
        if (playerConfig.type == PlayerConfig.defaultSourceType) {
            val ctype = 3
            data.ctype(ctype)
            data.isSaveRC(true)

        } else {
            val ctype = 0
            data.ctype(ctype)
        }
        // startTime is truncated to an Int, so a value outside the Int range wraps.
        data.playTime(playerConfig.startTime.toInt())
        data.playSource(35)
        data.extend_info(playerConfig.extendInfo)
        data.bitRate(16)
        data.playerStatistics(PlayerStatsProvider.createStatistics())
        data.playAddr(playerConfig.playAddrOrUrl)
        data.tvId(playerConfig.tvid)
        // The tvid is also used as the album id.
        data.albumId(playerConfig.tvid)
        videoView?.let {

            // Commands run in the given order before doPlay.
            for (command in commands) {
                it.invokeQYPlayerCommand(command.command, command.jsonParam)
            }
            it.doPlay(data.build())
            PlayerLogger.log(
                "QXPLAYERV2",
                "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "]" +
                        " function : Start! item info [" + (playerConfig.playAddrOrUrl
                    ?: playerConfig.tvid) + "]"
            )
        }
    }

    override fun stop() {
        videoView?.let {

            // Uses the same false argument that initialize passes when it stops a view before
            // replacing it.
            it.stopPlayback(false)
            PlayerLogger.log("QXPLAYERV2", "@@@@@@@@@player[" + (playerId ?: "UNKNOWN") + "=INSTANCEID:" + this + "] function : stop" + "  !")
        }
    }


    override val playerId: String? get() {
        return tag
    }

    override val playUrl: String? get() {
        // Reports the SDK core version rather than a URL, or null when there is no view.
        return videoView?.coreVersion
    }

    /**
     * Returns whether a view was set up. initialized is reset to false first, so a failed setup
     * leaves it false.
     */
    private fun initialize(): Boolean {
        application?.let {
            // The app-wide SDK setup runs on every initialize call.
            QYAppFacede.getInstance().initAppForQiyi(it, 1)
            // Any earlier view is stopped and destroyed before the new one replaces it.
            videoView?.stopPlayback(false)
            videoView?.onActivityDestroyed()
            videoView = QYVideoView(it.applicationContext)
        }
        initialized = false
        videoView?.let {
            // The builder's surface type and errorCodeVersion 2 are the only control settings
            // applied.
            val controlConfig = QYPlayerControlConfig.Builder()
                .surfaceType(surfaceType)
                .errorCodeVersion(2)
                .build()
            playerConfig = QYPlayerConfig.Builder()
                .controlConfig(controlConfig)
                .build()
            playerConfig?.let { config ->
                it.setQYPlayerConfig(config)
            }
            eventListener?.let { listener ->
                it.setPlayerListener(listener)

            }

            initialized = true
        }
        return initialized
    }

    companion object {
        /**
         * Lets the anonymous listener reach this player's main-thread handler.
         */
        @JvmStatic
        fun getHandler(player: VideoPlayer): Handler = player.mainHandler

    }
}
