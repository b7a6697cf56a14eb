/*
 * Incoming voice call screen with only answer and reject buttons. It extends the base call
 * fragment directly, so none of the camera, flip or beauty controls are wired here. Answering
 * joins the model's channel, and rejecting finishes the activity only when the status callback
 * passes true.
 */
package app.call.ui

import android.view.View
import analytics.PingbackReporter
import com.iqiyi.melmetor.R

class VoiceAnswerFragment : BaseCallFragment() {

    private fun onAnswerClick(view: View) {
        val vm = callModel
        vm?.joinChannel()
        PingbackReporter.sendClick("voice_call_answer", "accept", "clk")
    }

    private fun onRejectClick(view: View) {
        // try to hang up
        val vm = callModel
        // The reject tap is reported even when the model is null or the status says to keep the
        // activity open.
        vm?.fetchCallStatus { closeActivity ->
            if (closeActivity) {
                hangUp()
            }
        }
        PingbackReporter.sendClick("voice_call_answer", "cancel", "clk")
    }

    override fun findViews(view: View) {
        super.findViews(view)
        view.findViewById<View?>(R.id.sdv_ring_off)?.setOnClickListener(::onRejectClick)
        view.findViewById<View?>(R.id.sdv_answer_call)?.setOnClickListener(::onAnswerClick)
    }

    private fun hangUp() {
        finishActivity()
    }

    override fun contentLayoutId() = R.layout.fragment_voice_answer

    companion object FACTORY {
        fun create() = VoiceAnswerFragment()
    }
}
