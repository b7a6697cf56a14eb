/*
 * Contract exposing a CallViewModel and an RtcManager plus a visibility setter.
 */
package ui.view

import app.live.rtc.RtcManager
import app.voip.call2.CallViewModel

interface ViewDelegate {
    val view: CallViewModel
    fun setVisible(visible: Boolean)
    val sizing: RtcManager

}
