/*
 * Plays video through a PumaPlayer engine that each player creates lazily. ResizeTask applies a
 * new host size on the UI thread. dispatch, resume, pause, stop and the background switch each
 * send their engine call through engine(), which absorbs exceptions and missing native code, and
 * only a call that completes records the new PlayerState. The engine needs a window.
 * attachToContainer creates the SurfaceView and its wrapper layout once and hands the view to the
 * engine, and ensureEngine hands it over again if the view existed before the engine. adjustLayout
 * stores orientation and scale modes in fields that ResizeTask reads later through the companion
 * helpers.
 */
package app.player2

import android.app.Application
import android.view.SurfaceView
import android.view.View
import android.widget.RelativeLayout
import app.log4.PlayerLogger
import app.player.base.BasePlayer
import app.player.listener.PlayerEventListener
import app.player.model.PlayCommand
import app.player.model.PlayerConfig
import app.player.model.PlayerState
import app.player3.PumaPlayerHelper
import com.norvabex.player.mctoplayer.CreatePumaPlayerException
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo
import com.norvabex.player.mctoplayer.MctoPlayerError
import com.norvabex.player.mctoplayer.PumaPlayer

    /**
     * adjustLayout posts this task so that the host layout change and the engine resize both run
     * on the UI thread. It carries the params that were passed to that adjustLayout call.
     */
    class ResizeTask(
        private val layout: RelativeLayout,
        private val view: View,
        private val player: PlayerImpl,
        private val params: RelativeLayout.LayoutParams,
        private val scale: Boolean
    ) : Runnable {

        override fun run() {
            // The params go on the host layout first, and then the engine gets the same width and
            // height, so the drawn video rect matches the host's size.
            layout.layoutParams = params
            // Orientation and scale mode are read when the task runs, not when it is posted. A
            // later adjustLayout call made before this task runs therefore changes what gets
            // applied.
            PlayerImpl.changeVideoSize(
                player,
                view,
                params.width,
                params.height,
                PlayerImpl.getOrientationMode(player),
                PlayerImpl.getScaleMode(player),
                scale
            )
            PlayerLogger.log(
                "QXPLAYERV2",
                "@@@@@@@@@player[" + (player.playerId ?: "UNKNOWN") + "=INSTANCEID:" + player + "] " +
                        "function : doChangeVideoSize [width=" + params.width + "&height=" + params
                    .height + "]"
            )

        }

    }

/**
 * The player that drives the Puma engine (PumaPlayer) itself; BasePlayer.Builder builds it unless
 * the plugin player is asked for. The engine draws into a SurfaceView that the player keeps in its
 * own RelativeLayout, which attachToContainer puts into the host's container. The state is the one
 * the last command put the engine in. An engine call that fails (the engine is not loaded, or it
 * was released) is logged and changes nothing.
 */
class PlayerImpl(builder: BasePlayer.Builder) : BasePlayer() {
    @JvmField
    val application: Application? = builder.getContext()
    @JvmField
    val engineConfig: app.player3.PlayerConfig? = builder.getConfig()
    /**
     * Passed to the engine's SetWindow together with the surface view, in both ensureEngine and
     * attachToContainer.
     */
    @JvmField
    val surfaceType: Int = builder.getType()
    /**
     * Null until ensureEngine succeeds, and null again after destroy. Every engine call goes
     * through engine(), which returns the fallback while this is null.
     */
    @JvmField
    var puma: PumaPlayer? = null
    /**
     * Created lazily by attachToContainer and kept for the player's life, so each attach hands the
     * engine the same view.
     */
    @JvmField
    var surfaceView: SurfaceView? = null
    @JvmField
    var videoContainer: RelativeLayout? = null
    /**
     * 1 for portrait and 2 for landscape. adjustLayout sets it and ResizeTask reads it.
     */
    @JvmField
    var orientationMode = 1
    /**
     * Either 0 or 3, set by adjustLayout. changeVideoSize passes it to SetVideoScale only when the
     * resize asks to scale; otherwise it passes 0.
     */
    @JvmField
    var scaleMode = 0
    /**
     * Volatile so that a write on one thread, such as OnStart in the engine listener, is seen by
     * readers like isPlaying on another thread.
     */
    @Volatile
    var state: PlayerState = PlayerState.UnInitial

    /**
     * The tag also serves as playerId, which every log line prints, with UNKNOWN when it is null.
     */
    init {
        tag = builder.getPlayerId()
        playerName = builder.getPlayerName()
    }

    /** Tells the listeners what the engine reports. */
    @JvmField
    val engineListener = object : PlayerEventListener() {
        override fun OnStart() {
            // Only the start callback changes state. Errors, size changes and messages are
            // forwarded to listeners without touching it.
            state = PlayerState.PLAYING
            for (listener in listeners) {
                listener.onStart()
            }
        }

        override fun OnError(error: MctoPlayerError?) {
            val playerError = PumaPlayerHelper.convertError(error)
            for (listener in listeners) {
                listener.onError(playerError)
            }
        }

        override fun OnVideoSizeChanged(x: Int, y: Int, width: Int, height: Int) {
            for (listener in listeners) {
                // Listeners get only the width and height; the x and y offsets are dropped.
                listener.onVideoSizeChanged(width, height)
            }
        }

        override fun onMessage(message: String) {
            for (listener in listeners) {
                listener.onMessage(message)
            }
        }
    }

    override val playerId: String?
        get() = tag

    /**
     * Reports the engine's version string rather than a URL, and is called without an engine
     * instance.
     */
    override val playUrl: String?
        get() = PumaPlayer.GetMctoPlayerVersion()

    /**
     * Returns 0 before the engine exists, after destroy, or when GetTime throws.
     */
    override val currentPosition: Long
        get() = engine(0L) { it.GetTime() }

    override val playableDuration: Long
        get() = engine(0L) { it.GetDuration() }

    /**
     * OnError leaves state unchanged, so this can stay true after the engine reports an error.
     */
    override val isPlaying: Boolean
        get() = state == PlayerState.PLAYING

    override val videoInfo: PlayerState
        get() = state

    /** Runs one engine call; with no engine, or when the call fails, gives fallback. */
    fun <T> engine(fallback: T, call: (PumaPlayer) -> T): T {
        // puma is read once into a local, so a concurrent destroy that sets the field to null
        // cannot affect a call already in progress.
        val player = puma ?: return fallback
        return try {
            call(player)
        } catch (e: Exception) {
            PlayerLogger.log("QXPLAYERV2", "player[" + (playerId ?: "UNKNOWN") + "] engine call failed: " + e)
            fallback
        } catch (e: UnsatisfiedLinkError) {
            PlayerLogger.log("QXPLAYERV2", "player[" + (playerId ?: "UNKNOWN") + "] engine not loaded: " + e)
            fallback
        }
    }

    /** Sets up the engine once, with the app's engine config, and creates this player's engine. */
    fun ensureEngine(): PumaPlayer? {
        // A released player never builds a new engine, and an existing engine is returned
        // unchanged.
        if (puma == null && state != PlayerState.RELEASED) {
            val context = application ?: return null
            // Locking on the class makes the global setup run at most once across all instances
            // while it succeeds. If it returns false, the next ensureEngine call tries again.
            synchronized(PlayerImpl::class.java) {
                if (!engineReady) {
                    engineReady = PumaPlayerHelper.initPlayer(context, engineConfig)
                }
            }
            // A failed construction leaves puma null and state unchanged, so the engine() calls
            // that follow do nothing.
            val player = try {
                PumaPlayer()
            } catch (e: CreatePumaPlayerException) {
                PlayerLogger.log("QXPLAYERV2", "player[" + (playerId ?: "UNKNOWN") + "] engine not created: " + e)
                return null
            }
            val appInfo = MctoPlayerAppInfo()
            // Registers engineListener so that engine callbacks reach this player's listeners.
            appInfo.handler = engineListener
            player.Initialize(appInfo, context)
            puma = player
            state = PlayerState.IDLE
            // If attachToContainer ran before the engine existed, its SetWindow call was skipped,
            // so the view is handed over here.
            surfaceView?.let { view -> engine(Unit) { it.SetWindow(view, surfaceType) } }
        }
        return puma
    }

    override fun dispatch(config: PlayerConfig, vararg commands: PlayCommand) {
        // startTime is recorded even when no engine can be created.
        startTime = System.currentTimeMillis()
        ensureEngine()
        // Commands run in order before PrepareMovie. If any step throws, the remaining steps are
        // skipped and state keeps its previous value.
        engine(Unit) { player ->
            for (command in commands) {
                player.InvokeMctoPlayerCommand(command.command, command.jsonParam)
            }
            player.PrepareMovie(PumaPlayerHelper.buildMovieParams(config))
            player.Start()
            state = PlayerState.PLAYING
        }
        PlayerLogger.log("QXPLAYERV2", "player[" + (playerId ?: "UNKNOWN") + "] function : Start! item info ["
                + (config.playAddrOrUrl ?: config.tvid) + "]")
    }

    override fun resume() {
        engine(Unit) {
            it.Resume()
            state = PlayerState.PLAYING
        }
    }

    override fun pause() {
        engine(Unit) {
            it.Pause()
            state = PlayerState.PAUSED
        }
    }

    override fun stop() {
        engine(Unit) {
            it.Stop()
            state = PlayerState.STOPPED
        }
    }

    /**
     * Only stops playback. The engine stays allocated until destroy, so dispatch can play again
     * afterwards.
     */
    override fun release() {
        stop()
    }

    /**
     * A failing Release is absorbed, and puma and state are reset either way. After this,
     * ensureEngine refuses to build a new engine.
     */
    override fun destroy() {
        engine(Unit) { it.Release() }
        puma = null
        state = PlayerState.RELEASED
    }

    override fun seekTo(millis: Long) {
        engine(Unit) { it.SeekTo(millis) }
    }

    override fun setMute(mute: Boolean) {
        engine(Unit) { it.SetMute(mute) }
    }

    /** In the background the engine sleeps, and wakes up again when the app is back. */
    override fun switchBackground(switchBackground: Boolean) {
        engine(Unit) {
            // Waking always records PLAYING, even if the engine was paused before it went to the
            // background.
            if (switchBackground) {
                it.Sleep()
                state = PlayerState.SLEEPED
            } else {
                it.Wakeup()
                state = PlayerState.PLAYING
            }
        }
    }

    override fun attachToContainer(playerContainer: RelativeLayout, layoutParams: RelativeLayout.LayoutParams) {
        // Uses the host's context when the builder gave no Application.
        val context = application ?: playerContainer.context
        val view = surfaceView ?: SurfaceView(context).also { surfaceView = it }
        val container = videoContainer ?: RelativeLayout(context).also {
            it.addView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT))
            videoContainer = it
        }
        (container.parent as? android.view.ViewGroup)?.removeView(container)
        playerContainer.layoutParams = layoutParams
        // Every view already in the host is removed.
        playerContainer.removeAllViews()
        playerContainer.addView(container, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT))
        // Without an engine this does nothing, and ensureEngine sets the window later.
        engine(Unit) { it.SetWindow(view, surfaceType) }
    }

    /** Non-positive sizes (MATCH_PARENT, WRAP_CONTENT) are ignored; the resize runs on the UI thread. */
    override fun adjustLayout(p: RelativeLayout.LayoutParams, isLandscape: Boolean, shouldScaleLargeLayout: Boolean) {
        // The modes are stored even when no resize can happen now, so the next ResizeTask picks
        // them up.
        orientationMode = if (isLandscape) 2 else 1
        scaleMode = if (shouldScaleLargeLayout) 3 else 0
        // The resize target is the host, the parent of this player's wrapper. Before any attach
        // there is none, and the call returns.
        val container = videoContainer?.parent as? RelativeLayout ?: return
        val view = surfaceView ?: return
        if (p.width > 0 && p.height > 0) {
            // For example, width 1080 and height 608 posts a task. A width of MATCH_PARENT (-1)
            // posts nothing and leaves the old size in place.
            container.post(ResizeTask(container, view, this, p, shouldScaleLargeLayout))
        }
    }

    companion object {
        /**
         * Shared by all instances and guarded by the class lock in ensureEngine.
         */
        @JvmStatic
        var engineReady = false

        /** The engine draws the video in width x height of the view, scaled by scaleMode. */
        @JvmStatic
        fun changeVideoSize(player: PlayerImpl, view: View, width: Int, height: Int, orientation: Int,
                            scaleMode: Int, scale: Boolean) {
            player.engine(Unit) {
                // The rect always starts at the view's top-left corner.
                it.SetVideoRect(0, 0, width, height)
                // With scale false the value is 0 whatever scaleMode holds, so a resize without
                // scaling replaces an earlier 3.
                it.SetVideoScale(if (scale) scaleMode else 0)
            }
        }

        @JvmStatic
        fun getOrientationMode(player: PlayerImpl): Int = player.orientationMode

        @JvmStatic
        fun getScaleMode(player: PlayerImpl): Int = player.scaleMode
    }
}
