@file:JvmName("PlayerKit")

package playerkit

import androidx.fragment.app.FragmentActivity
import app.player.base.BasePlayer
import app.player.base.PlayerManager
import app.player5.createPlayer as createManagedPlayer

/**
 * PlayerManager.createPlayer (app.player5) with the manager as the first argument, the form in
 * which the recommendation dialog calls it.
 */
fun createPlayer(
    manager: PlayerManager,
    context: FragmentActivity,
    playerId: String,
    userSurface: Boolean,
    bindLifeCycle: Boolean
): BasePlayer? = manager.createManagedPlayer(context, playerId, userSurface, bindLifeCycle)
