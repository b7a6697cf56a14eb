/*
 * Defines the player contract that callers drive. A player is set up through dispatch with a
 * config and commands, then controlled with resume, pause, seekTo, stop, release and destroy, and
 * it keeps its listeners in a shared list. The nested Builder collects the application context, a
 * config, an id and a type. build() then picks the concrete class from the plugin flag and passes
 * the builder itself to that class's constructor. Adding and clearing listeners both lock on the
 * list object.
 */
package app.player.base

import android.app.Application
import android.widget.RelativeLayout
import app.player.model.PlayerConfig
import app.player.listener.PlayerListenerAdapter
import app.player.model.PlayCommand
import app.player.model.PlayerState
import app.player2.PlayerImpl
import app.player2.VideoPlayer

abstract class BasePlayer {
    /**
     * playerId is nullable, and PlayerManager stores a player with a null id under a fixed key.
     */
    abstract val playerId: String?
    open var tag: String? = null
    open var playerName: String? = null
    open val listeners: MutableList<PlayerListenerAdapter> = ArrayList()
    open var duration: Long = 0
    /** When the last play request was dispatched (System.currentTimeMillis). */
    open var startTime: Long = 0

    /**
     * 是否静音
     * @param  mute 是否静音
     * */
    abstract fun setMute(mute: Boolean)

    /**
     * 播放url
     * */
    abstract val playUrl: String?

    /**
     * 播放器当前时间
     * */
    abstract val currentPosition: Long

    abstract val playableDuration: Long

    /**
     * 是否正在播放
     * */
    abstract val isPlaying: Boolean

    /**
     * Appends without a duplicate check, so adding the same listener twice registers it twice.
     * Returns the result of the list's add.
     */
    fun addListener(listener: PlayerListenerAdapter): Boolean {
        synchronized(listeners) { return listeners.add(listener) }
    }

    abstract fun dispatch(config: PlayerConfig, vararg commands: PlayCommand)

    abstract fun resume()

    abstract fun pause()
    abstract fun stop()

    abstract fun release()
    abstract fun destroy()

    abstract fun seekTo(millis: Long)

    /**
     * 切换至后台
     * @param switchBackground 是否切换至后台
     * */
    abstract fun switchBackground(switchBackground: Boolean)
    /**
     * Locks the same list as addListener, so a clear never interleaves with an add.
     */
    fun clearListeners() {
        synchronized(listeners) { listeners.clear() }
    }

    /**
     * 添加到playerContainer(RelativeLayout)容器中，
     * @param playerContainer RelativeLayout
     * @param layoutParams RelativeLayout.LayoutParams
     * */
    abstract fun attachToContainer(
        playerContainer: RelativeLayout,
        layoutParams: RelativeLayout.LayoutParams
    )

    /**
     * 调整布局
     * @param p RelativeLayout.LayoutParams
     * @param isLandscape Boolean 是否横屏
     * @param shouldScaleLargeLayout Boolean
     * */
    abstract fun adjustLayout(
        p: RelativeLayout.LayoutParams,
        isLandscape: Boolean,
        shouldScaleLargeLayout: Boolean
    )

    abstract val videoInfo: PlayerState

    class Builder {
        private var context: Application? = null
        private var config: app.player3.PlayerConfig? = null
        private var playerName: String? = null
        private var playerId: String? = null
        /**
         * Stays 1 unless setType is called.
         */
        private var type: Int = 1
        /**
         * The flag is nullable, but build() compares it with true, so null and false both give the
         * non-plugin player.
         */
        private var isPlugin: Boolean? = false

        fun setContext(context: Application?): Builder {
            this.context = context
            return this
        }

        fun setConfig(config: app.player3.PlayerConfig?): Builder {
            this.config = config
            return this
        }

        fun setPlayerId(playerId: String?): Builder {
            this.playerId = playerId
            return this
        }

        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setPlugin(isPlugin: Boolean): Builder {
            this.isPlugin = isPlugin
            return this
        }

        fun getContext(): Application? {
            return context
        }

        fun getConfig(): app.player3.PlayerConfig? {
            return config
        }

        fun getPlayerName(): String? {
            return playerName
        }

        fun getPlayerId(): String? {
            return playerId
        }

        fun getType(): Int {
            return type
        }

        /**
         * For example, setPlugin(true).build() returns a VideoPlayer, while a builder left at its
         * defaults returns a PlayerImpl.
         */
        fun build(): BasePlayer {
            //构造插件播放器
            return if (isPlugin == true) {
                VideoPlayer(this)
            } else PlayerImpl(this)
        }
    }
}
