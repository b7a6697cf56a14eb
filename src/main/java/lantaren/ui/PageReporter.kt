/*
 * Sends a click pingback for a page, block and seat, tagged with the live room id read at the
 * moment of the call.
 */
package lantaren.ui

import analytics.PingbackReporter
import app.account2.LiveRoomState

open class PageReporter {
    companion object {
        fun reportPageBlock(rpage: String, block: String, rseat: String) {
            PingbackReporter.sendClickWithRoom(
                rpage,
                block,
                rseat,
                LiveRoomState.getCurrentRoomId()
            )
        }
    }
}
