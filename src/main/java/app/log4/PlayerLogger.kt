/*
 * Forwards each logged message to the listener when one is set; tag is ignored.
 */
package app.log4

import app.player.listener.MessageListener

object PlayerLogger {
    var enabled: Boolean = false
    var listener: MessageListener? = null

    fun log(tag: String, mess: String) {
        listener?.onMessage(mess)
    }
}
