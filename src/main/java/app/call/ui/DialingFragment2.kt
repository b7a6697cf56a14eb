/*
 * Dialing screen: on view setup it wires the hang-up button and passes a dial tone URL to the
 * controller's addPublishUrl. Cancelling asks the model for the call status and closes the
 * activity only when the callback reports exit.
 */
package app.call.ui

import android.view.View
import analytics.PingbackReporter
import com.iqiyi.melmetor.R

class DialingFragment2 : BaseCallFragment() {

    override fun contentLayoutId(): Int = R.layout.fragment_voice_dialing

    override fun findViews(view: View) {
        super.findViews(view)
        view.findViewById<View>(R.id.sdv_ring_off)?.setOnClickListener { onCancelClick(it) }
        callController?.addPublishUrl("https://static.example/app/mp3/dial_tone.mp3")
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        callModel?.fetchCallStatus { shouldExit ->
            if (shouldExit) {
                finishActivity()
            }
        }
        // The click is reported whether or not the activity then closes.
        PingbackReporter.sendClick("voice_call", "cancel", "clk")
    }

    companion object factory {
        fun create(): DialingFragment2 = DialingFragment2()
    }
}
