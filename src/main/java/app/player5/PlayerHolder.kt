/*
 * Lazily creates one process-wide PlayerController around the player registered as "VIDEO_PLAYER",
 * using double-checked locking on the class.
 */
package app.player5

import androidx.fragment.app.FragmentActivity
import app.player.base.PlayerManager

class PlayerHolder {
    companion object Provider {
        var instance: PlayerController? = null

        /**
         * The activity is used only on the first call, and the player is created with no user
         * surface and no lifecycle binding. Later calls return the same controller whatever
         * activity is passed.
         */
        fun getOrCreate(context: FragmentActivity): PlayerController {
            if (instance == null) {
                synchronized(PlayerHolder::class.java) {
                    if (instance == null) {
                        instance = PlayerController(PlayerManager.instance.createPlayer(context, "VIDEO_PLAYER", false, false))
                    }
                }
            }
            return instance!!
        }
    }
}
