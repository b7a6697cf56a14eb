/*
 * Extensions on PlayerManager that build or reuse a BasePlayer keyed by id and tie it to an
 * activity's fragment lifecycle. createPlayer replaces a RELEASED player with a freshly built one,
 * registers it, and then calls attachLifecycle. attachLifecycle adds a PlayerFragment under a
 * fixed tag when the player is found.
 */
package app.player5

import app.account2.ServiceConfig
import androidx.fragment.app.FragmentActivity
import app.config6.RuntimeUtils
import app.player3.PlayerConfig
import app.player.base.BasePlayer
import app.player.base.PlayerManager
import app.player.model.PlayerState

fun PlayerManager.attachLifecycle(activity: FragmentActivity, playerId: String, bindLifeCycle: Boolean) {
    val player = findPlayer(playerId)
    if (player != null) {
        val fm = activity.supportFragmentManager
        // Only one lifecycle fragment is kept per activity. If the tag is already present nothing
        // is added, and the existing fragment keeps the player it was given.
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        if (fm.findFragmentByTag("QXPlayerLifeCycle") == null) {
            fm.beginTransaction().add(PlayerFragment.newInstance(player, bindLifeCycle), "QXPlayerLifeCycle").commitAllowingStateLoss()
        }
    }
}

fun PlayerManager.createPlayer(context: FragmentActivity, playerId: String, userSurface: Boolean, bindLifeCycle: Boolean): BasePlayer {
    var player = findPlayer(playerId)
    // A released player stays registered under its id, so it is removed first and a new one is
    // built in its place.
    if (player?.videoInfo === PlayerState.RELEASED) {
        removePlayer(playerId)
        player = null
    }
    if (player == null) {
        val builder = PlayerConfig.PlayerConfigBuilder(context.applicationContext)
        if (ServiceConfig.instance.conSource.codecMode == 1) {
            builder.withCodecType(5)
        } else {
            builder.withCodecType(0)
        }
        val player2build = BasePlayer.Builder()
                .setPlayerId(playerId)
                .setType(if (!userSurface) 2 else 1)
                .setContext(context.application)
                .setPlugin(RuntimeUtils.getDebugBuild())
                .setConfig(builder.build())
                .build()
        player2build.isPlaying
        player = player2build
        // Registration must precede attachLifecycle, which looks the player up by id and does
        // nothing if it is absent.
        addPlayer(player)
        attachLifecycle(context, playerId, bindLifeCycle)
    }
    return player
}
