@file:JvmName("PlayerFactory")

package app.player

import androidx.fragment.app.FragmentActivity
import app.player.base.BasePlayer
import app.player.base.PlayerManager
import app.player5.createPlayer as createManagedPlayer

/**
 * The manager's player under this id, made on first use (PlayerExtensions.createPlayer); the two
 * flags are that function's surface and lifecycle flags, in that order.
 */
fun createPlayer(
    activity: FragmentActivity,
    manager: PlayerManager,
    id: String,
    isAlertEnable: Boolean,
    isRelay: Boolean
): BasePlayer = manager.createManagedPlayer(activity, id, isAlertEnable, isRelay)
