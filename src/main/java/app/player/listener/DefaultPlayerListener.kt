/*
 * Combines the SDK default player listener with a no-op message handler.
 */
package app.player.listener

import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener

open class DefaultPlayerListener : PlayerDefaultListener(), MessageListener {
    override fun onMessage(message: String) {
    }
}
