/*
 * Screen for a connected voice call. It wires the mute, speaker and hang-up buttons, redraws the
 * speaker row whenever the model's audioRoute changes, and runs a self-rescheduling tick that
 * shows the elapsed call time. Mute and speaker clicks go to the call controller. Their labels
 * come back from the controller's isReady() value and the observed route. Hang-up asks the model
 * for the call status and closes the activity when told to exit.
 */
package app.call.ui

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import analytics.PingbackReporter
import app.util4.DateUtils2
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import image3.ImageHelper

class VoiceCallingFragment : BaseCallFragment(), View.OnClickListener {

    private var muteIcon: SimpleDraweeView? = null
    private var muteLabel: TextView? = null
    private var handFreeIcon: SimpleDraweeView? = null
    private var handFreeLabel: TextView? = null
    private var timerText: TextView? = null

    /**
     * Messages from this handler go to handleTimerMessage, which only acts on what == 1.
     */
    private val timerHandler: WeakHandler = WeakHandler(Handler.Callback(::handleTimerMessage))

    override fun contentLayoutId(): Int = R.layout.fragment_voice_calling

    override fun findViews(view: View) {
        super.findViews(view)
        muteIcon = view.findViewById(R.id.sdv_mute)
        muteLabel = view.findViewById(R.id.tv_mute)
        handFreeIcon = view.findViewById(R.id.sdv_hand_free)
        handFreeLabel = view.findViewById(R.id.tv_hand_free)
        timerText = view.findViewById(R.id.tv_timer)

        muteIcon?.setOnClickListener(this)
        handFreeIcon?.setOnClickListener(this)
        view.findViewById<View>(R.id.sdv_ring_off)?.setOnClickListener(this)

        // The mute row starts from isReady(), which this class treats as the mute flag throughout.
        callController?.let {
            updateMuteState(it.isReady())
        }
        scheduleTimerTick()
    }

    override fun bindLiveData() {
        super.bindLiveData()
        callModel?.audioRoute?.observe(viewLifecycleOwner, { onAudioRouteChanged(it) })
    }

    private fun onAudioRouteChanged(route: Int) {
        updateAudioRoute(route)
    }

    override fun onClick(v: View?) {
        val viewId = v?.id ?: return
        when (viewId) {
            R.id.sdv_mute -> {
                callController?.let { rtc ->
                    val next = !rtc.isReady()
                    rtc.setSpeakerphone(next)
                    updateMuteState(rtc.isReady())
                }
            }
            R.id.sdv_hand_free -> {
                // Route 3 leads to setVideoEnabled(false) and route 1 to setVideoEnabled(true).
                // Any other route, or a null model, changes nothing here. The label only moves
                // when the observed route changes.
                if (callModel?.audioRoute?.value == 3) {
                    callController?.setVideoEnabled(false)
                }
                if (callModel?.audioRoute?.value == 1) {
                    callController?.setVideoEnabled(true)
                }
            }
            R.id.sdv_ring_off -> {
                callModel?.fetchCallStatus { shouldExit ->
                    if (shouldExit) {
                        finishActivity()
                    }
                }
                PingbackReporter.sendClick("voice_calling", "cancel", "clk")
            }
        }
    }

    fun updateAudioRoute(audioRoute: Int) {
        // Both views are re-enabled first, so a route going from, say, 0 to 3 undoes the disabling
        // done by the else branch.
        handFreeIcon?.isEnabled = true
        handFreeLabel?.isEnabled = true
        when (audioRoute) {
            3 -> {
                handFreeLabel?.text = "扬声器开"
                ImageHelper.displayUrl(handFreeIcon, "https://images.example/app/fix/sc/ic_handfree.png")
            }
            1 -> {
                handFreeLabel?.text = "扬声器关"
                ImageHelper.displayUrl(handFreeIcon, "https://images.example/fix/sc/ic_handfree_off.png")
            }
            else -> {
                handFreeIcon?.isEnabled = false
                handFreeLabel?.isEnabled = false
                handFreeLabel?.text = "扬声器关"
                ImageHelper.displayUrl(handFreeIcon, "https://images.example/app/fix/sc/ic_handfree_dissable.png")
            }
        }
    }

    fun updateMuteState(isMute: Boolean) {
        // True shows the microphone-off label and icon, false the microphone-on pair.
        if (isMute) {
            muteLabel?.text = "麦克风关"
            ImageHelper.displayUrl(muteIcon, "https://images.example/app/fix/sc/ic_call_mute_off.png")
        } else {
            muteLabel?.text = "麦克风开"
            ImageHelper.displayUrl(muteIcon, "https://images.example/fix/sc/ic_call_mute.png")
        }
    }

    fun scheduleTimerTick() {
        timerHandler.h(1, 1000L)
    }

    /**
     * Always returns true, marking each message handled. Example: startTs 1000 and a current time
     * of 1065 s give 65, which is passed to formatClock. The tick reschedules itself only while
     * callModel is non-null, so a null model stops it. This arithmetic expects startTs in seconds.
     */
    private fun handleTimerMessage(msg: Message): Boolean {
        if (msg.what == 1) {
            callModel?.let { model ->
                // Elapsed seconds since the call started
                val start = model.startTs
                val now = System.currentTimeMillis() / 1000
                val duration = now - start
                timerText?.text = DateUtils2.formatClock(duration.toInt())
                scheduleTimerTick()
            }
        }
        return true
    }

    companion object factory {
        fun create(): VoiceCallingFragment = VoiceCallingFragment()
    }
}
