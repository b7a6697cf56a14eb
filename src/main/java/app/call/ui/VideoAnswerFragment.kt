/*
 * Incoming video call screen that adds answer and reject buttons to the shared camera controls.
 * Accepting asks the model to join the channel. Rejecting asks for the call status and finishes
 * the activity only when the callback says it should close. Both taps are reported to analytics
 * whether or not a model is present.
 */
package app.call.ui

import android.view.View
import analytics.PingbackReporter
import com.iqiyi.melmetor.R

class VideoAnswerFragment : CallControlFragment() {

    companion object FACTORY {
        fun create() = VideoAnswerFragment()
    }

    override fun findViews(view: View) {
        super.findViews(view)
        // These listeners are method references rather than this, so taps on these ids never reach
        // onClick and the base class's branches never see them.
        view.findViewById<View?>(R.id.sdv_ring_off)?.setOnClickListener(::onRejectClick)
        view.findViewById<View?>(R.id.sdv_answer_call)?.setOnClickListener(::onAcceptClick)
    }

    private fun onAcceptClick(view: View) {
        val vm = callModel
        vm?.joinChannel()
        PingbackReporter.sendClick("video_call_answer", "accept", "clk")
    }

    private fun onRejectClick(view: View) {
        // try to hang up
        val vm = callModel
        vm?.fetchCallStatus { closeActivity ->
            if (closeActivity) {
                hangUp()
            }
        }
        PingbackReporter.sendClick("video_call_answer", "cancel", "clk")
    }

    private fun hangUp() {
        finishActivity()
    }

    override fun contentLayoutId() = R.layout.fragment_video_answer
}
