/*
 * Replays the same video id on the dialog's player each time playback finishes, error or not, so
 * it loops.
 */
package recommend

import app.player.listener.PlayerListenerAdapter
import app.player.model.PlayerConfig

class RecVideoCallback(private val dialog: RecAnchorDialog, private val qipu: String) :
    PlayerListenerAdapter() {
    override fun onFinished(isError: Boolean) {
        dialog.getPlayer()?.dispatch(PlayerConfig(qipu, 0L, ""))
    }
}
