/*
 * Keeps one process-wide map from player id to BasePlayer, in insertion order. It forwards pause,
 * resume, stop and listener clearing to the player found by id, and these calls do nothing for an
 * unknown or null id.
 */
package app.player.base

import com.iqiyi.video.qyplayersdk.view.QYVideoView
import com.norvabex.player.mctoplayer.PumaPlayer

object PlayerManager {
    private var players: MutableMap<String, BasePlayer> = LinkedHashMap()

    /** The names that callers reach this registry by. */
    @JvmField val instance: PlayerManager = this
    @JvmField val DEFAULT: PlayerManager = this
    @JvmStatic fun getInstance(): PlayerManager = this
    /**
     * Clears the listeners before destroy, then drops the map entry. For an unknown id, the remove
     * does nothing.
     */
    fun removePlayer(playerId: String) {
        val player = findPlayer(playerId)
        player?.clearListeners()
        player?.destroy()
        players.remove(playerId)
    }

    /**
     * Scans the entries in order and compares keys with string equality.
     */
    fun findPlayer(playerId: String?): BasePlayer? {
        playerId?.let { id ->
            for ((key, value) in players) {
                if (key == id) {
                    return value
                }
            }
        }
        return null
    }

    fun getPlayerLog(isPlugin: Boolean): String? {

        return if (isPlugin) {
            QYVideoView.getPlayerLog()
        } else {
            PumaPlayer.GetMctoPlayerLog()
        }
    }

    fun addPlayer(player: BasePlayer) {
        if (findPlayer(player.playerId) == null) {
            // A null id is stored under LIVE_PLAYER. Because findPlayer(null) returns null, a
            // player with a null id replaces any earlier one under that key.
            players[player.playerId ?: "LIVE_PLAYER"] = player
        }
    }

    fun pauseAll() {
        for ((_, value) in players) {
            value.pause()
        }
    }

    fun pausePlayer(playerId: String?) {
        val player = findPlayer(playerId)
        player?.pause()
    }

    fun clearListeners(playerId: String?) {
        val player = findPlayer(playerId)
        player?.clearListeners()
    }

    fun resumePlayer(playerId: String?) {
        val player = findPlayer(playerId)
        player?.resume()
    }

    fun stopPlayer(playerId: String?) {
        val player = findPlayer(playerId)
        player?.stop()
    }
}
