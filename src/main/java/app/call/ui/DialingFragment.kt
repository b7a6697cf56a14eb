/*
 * Pre-call screen that shows a camera preview and lets the user dial, cancel or leave. It switches
 * between two states. Preview shows the exit and dial buttons and stops publishing. Connecting
 * shows only the ring-off button, shows the callback host and adds the dial tone URL to the
 * controller. findViews picks the starting state from the model's call id, and dialing moves to
 * connecting only after the model reports that the call request succeeded.
 */
package app.call.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import analytics.PingbackReporter
import com.iqiyi.melmetor.R

class DialingFragment : CallControlFragment() {

    private var callLabel: TextView? = null
    private var exitButton: View? = null
    private var dialButton: View? = null
    private var ringOffButton: View? = null

    private fun onDialingClick() {
        val vm = callModel
        vm?.startCallRequest { createdSuccess ->
            if (createdSuccess) {
                connectingAfterConfirm()
            }
        }
        // The click is reported at tap time, whether or not the request later succeeds.
        PingbackReporter.sendClick("video_precall", "confirm", "clk")
    }

    private fun connectingAfterConfirm() {
        showConnecting()
    }

    private fun previewAfterCancel() {
        showPreview()
    }

    private fun showConnecting() {
        exitButton?.visibility = View.GONE
        dialButton?.visibility = View.GONE
        ringOffButton?.visibility = View.VISIBLE
        callLabel?.text = "正在等待对方接听"
        // Connecting and preview mirror each other: each sets all three buttons, the label and the
        // callbackHost visibility, so switching back and forth leaves no stale views.
        callbackHost?.setVisible(true)

        callController?.addPublishUrl("https://static.example/media/mp3/dial_tone.mp3")
    }

    private fun showPreview() {
        exitButton?.visibility = View.VISIBLE
        dialButton?.visibility = View.VISIBLE
        ringOffButton?.visibility = View.GONE
        callLabel?.text = "当前正在视频预览中"
        // Clearing tipsView here removes any tip left from the connecting state when preview
        // returns.
        tipsView?.text = ""
        callbackHost?.setVisible(false)

        // This stops the publishing that showConnecting started.
        callController?.stopPublishing()
    }

    private fun finishCall() {
        finishActivity()
    }

    override fun findViews(view: View) {
        super.findViews(view)
        callLabel = view.findViewById(R.id.tv_call_label)
        exitButton = view.findViewById(R.id.sdv_exit)
        dialButton = view.findViewById(R.id.sdv_dial_call)
        ringOffButton = view.findViewById(R.id.sdv_ring_off)

        exitButton?.setOnClickListener(this)
        dialButton?.setOnClickListener(this)
        ringOffButton?.setOnClickListener(this)

        // with a call id the dialing state is shown, otherwise the preview
        if (!TextUtils.isEmpty(callModel?.callId)) {
            showConnecting()
        } else {
            showPreview()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.sdv_exit -> {
                finishActivity()
                PingbackReporter.sendClick("video_precall", "cancel", "clk")
            }
            R.id.sdv_dial_call -> onDialingClick()
            R.id.sdv_ring_off -> {
                val vm = callModel
                vm?.fetchCallStatus { closeActivity ->
                    if (closeActivity) {
                        // Preview is restored, which stops publishing, before the activity is
                        // finished. Both steps happen only when the status callback passes true.
                        previewAfterCancel()
                        finishCall()
                    }
                }
                PingbackReporter.sendClick("video_call", "cancel", "clk")
            }
        }
    }

    override fun contentLayoutId() = R.layout.fragment_video_dialing

    companion object FACTORY {
        fun create() = DialingFragment()
    }
}
