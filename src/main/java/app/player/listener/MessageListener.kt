/*
 * Single-method callback contract for receiving text messages as strings.
 */
package app.player.listener

interface MessageListener {
    /**
     * 接收到信息
     */
    fun onMessage(message: String)
}
