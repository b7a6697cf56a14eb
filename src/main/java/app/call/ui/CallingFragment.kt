/*
 * Screen for a call in progress that adds mute, speaker, hang-up and an elapsed-time clock to the
 * shared camera controls. The clock is driven by a handler whose callback redraws the time from
 * the model's start timestamp and then re-arms itself, starting from findViews. The speaker button
 * follows the model's audioRoute LiveData, while the mute display is read back from the call
 * controller after each tap. Hang-up asks the model for the call status and closes the activity
 * only when the callback says to.
 */
package app.call.ui

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import analytics.PingbackReporter
import app.util4.DateUtils2
import com.iqiyi.melmetor.R
import image3.ImageHelper

class CallingFragment : CallControlFragment() {

    /**
     * The handler's callback is onTimerMessage, which treats messages with what 1 as clock ticks.
     */
    private val handler = WeakHandler(Handler.Callback(::onTimerMessage))
    private var muteIcon: SimpleDraweeView? = null
    private var muteLabel: TextView? = null
    private var handFreeIcon: SimpleDraweeView? = null
    private var handFreeLabel: TextView? = null
    private var timerView: TextView? = null

    private fun onTimerMessage(message: Message): Boolean {
        if (message.what == 1) {
            callModel?.let {
                // startTs is compared in seconds. For example, with startTs 100 and a clock of
                // 165000 ms the elapsed value is 65, which formatClock renders. The next tick is
                // scheduled only inside this block, so a null model stops the clock.
                val secs = System.currentTimeMillis() / 1000 - it.startTs
                timerView?.text = DateUtils2.formatClock(secs.toInt())
                scheduleTick()
            }
        }
        // Returning true marks every message as handled, including ones with a different what
        // code.
        return true
    }

    private fun updateAudioRoute(audioRoute: Int) {
        // The button is enabled up front so routes 1 and 3 leave it tappable. Any other value
        // falls to the else branch, which disables it again and shows the disabled icon.
        handFreeIcon?.isEnabled = true
        handFreeLabel?.isEnabled = true

        when (audioRoute) {
            1 -> {
                handFreeILabel("扬声器关")
                ImageHelper.displayUrl(
                    handFreeIcon,
                    "https://img.example/fix/sc/ic_handfree_off.png"
                )
            }
            3 -> {
                handFreeILabel("扬声器开")
                ImageHelper.displayUrl(
                    handFreeIcon,
                    "https://img.example/app/fix/sc/ic_handfree.png"
                )
            }
            else -> {
                handFreeIcon?.isEnabled = false
                handFreeLabel?.isEnabled = false
                handFreeILabel("扬声器关")
                ImageHelper.displayUrl(
                    handFreeIcon,
                    "https://img.example/app/fix/sc/ic_handfree_dissable.png"
                )
            }
        }
    }

    private fun updateMuteState(isMute: Boolean) {
        when (isMute) {
            true -> {
                ImageHelper.displayUrl(
                    muteIcon,
                    "https://img.example/app/fix/sc/ic_call_mute_off.png"
                )
                muteLabel?.text = "麦克风关"
            }
            else -> {
                ImageHelper.displayUrl(muteIcon, "https://img.example/fix/sc/ic_call_mute.png")
                muteLabel?.text = "麦克风开"
            }
        }
    }

    private fun hangUp() {
        finishActivity()
    }

    private fun onAudioRouteChanged(route: Int) {
        updateAudioRoute(route)
    }

    override fun findViews(view: View) {
        super.findViews(view)
        muteIcon = view.findViewById(R.id.sdv_mute)
        muteLabel = view.findViewById(R.id.tv_mute)
        handFreeIcon = view.findViewById(R.id.sdv_hand_free)
        handFreeLabel = view.findViewById(R.id.tv_hand_free)
        timerView = view.findViewById(R.id.tv_timer)

        muteIcon?.setOnClickListener(this)
        handFreeIcon?.setOnClickListener(this)
        view.findViewById<View?>(R.id.sdv_ring_off)?.setOnClickListener(this)

        callController?.let {
            // The first mute display comes from the controller's isReady() result. With no
            // controller, the mute views keep their layout defaults.
            updateMuteState(it.isReady())
        }

        // The clock starts as soon as the views exist, and each tick re-arms it.
        scheduleTick()
    }

    override fun onClick(v: View?) {
        // The base class handles the camera, flip and beauty ids first, so the branches below
        // cover only this screen's own buttons.
        super.onClick(v)
        when (v?.id) {
            R.id.sdv_mute -> {
                callController?.let {
                    it.setSpeakerphone(!it.isReady())
                    // The display is refreshed from isReady() after the call, not from the value
                    // that was passed in.
                    updateMuteState(it.isReady())
                }
            }
            R.id.sdv_hand_free -> {
                // Only routes 1 and 3 lead to a controller call; on any other route the tap does
                // nothing.
                if (callModel?.audioRoute?.value == 3) {
                    callController?.setVideoEnabled(false)
                }
                if (callModel?.audioRoute?.value == 1) {
                    callController?.setVideoEnabled(true)
                }
            }
            R.id.sdv_ring_off -> {
                val vm = callModel
                // The activity closes only if the status callback passes true. The click is
                // reported whether or not it closes.
                vm?.fetchCallStatus { closeActivity ->
                    if (closeActivity) {
                        hangUp()
                    }
                }
                PingbackReporter.sendClick("video_calling", "cancel", "clk")
            }
        }
    }

    override fun bindLiveData() {
        super.bindLiveData()
        // Each audioRoute value redraws the speaker button for as long as the view lives.
        callModel?.audioRoute?.observe(viewLifecycleOwner, ::onAudioRouteChanged)
    }

    private fun scheduleTick() {
        handler.h(1, 1000L)
    }

    override fun contentLayoutId() = R.layout.fragment_video_calling

    private fun handFreeILabel(text: String) {
        handFreeLabel?.text = text
    }

    /**
     * Each call to create returns a new instance.
     */
    companion object FACTORY {
        fun create() = CallingFragment()
    }
}
