/*
 * Bottom dialog that offers a voice call, a video call or cancel for one user id. The id travels
 * in the fragment arguments. findViews wires the three text views to onClick, which starts the
 * chosen call through the service config, reports a click pingback and closes the dialog.
 */
package app.personalspace

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import analytics.PingbackReporter
import app.account2.ServiceConfig
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import com.iqiyi.ishow.liveroom.R

class CallSelectDialog() : BaseDialogFragment(), View.OnClickListener {
    // Kept in the arguments, so the dialog the system rebuilds with the no-argument constructor keeps it.
    constructor(uid: String) : this() {
        arguments = Bundle().apply { putString("uid", uid) }
    }

    /**
     * Read from the arguments on each access; falls back to an empty string when none were set.
     */
    private val uid: String get() = arguments?.getString("uid") ?: ""

    override fun contentLayoutId() = R.layout.dialog_call_select

    override fun findViews(view: View) {
        super.findViews(view)
        view.findViewById<View>(R.id.tv_voice_call).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_video_call).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
    }

    /**
     * Pins the window to the bottom edge at full width and 200 dp high, dims what is behind by
     * half and uses the input method slide animation.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = DensityUtils.dip2px(context, 200f)
        lp.dimAmount = 0.5f
        lp.windowAnimations = android.R.style.Animation_InputMethod
    }

    fun showDialog(fragmentManager: FragmentManager) {
        super.show(fragmentManager, "CallSelectDialogFragment")
    }

    override fun onClick(v: View?) {
        // call type: 1 = voice, 2 = video
        when (v?.id) {
            R.id.tv_voice_call -> {
                ServiceConfig.getInstance().auxSource.startCall(uid, 1)
                PingbackReporter.sendClick("torvotix", "call", "voice_clk")
                // Dismissing with state loss allowed avoids an exception if the host state was
                // already saved.
                dismissAllowingStateLoss()

            }
            R.id.tv_video_call -> {
                ServiceConfig.getInstance().auxSource.startCall(uid, 2)
                PingbackReporter.sendClick("torvotix", "call", "video_clk")
                dismissAllowingStateLoss()
            }
            R.id.tv_cancel -> dismissAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String): CallSelectDialog {
            return CallSelectDialog(uid)
        }
    }
}
