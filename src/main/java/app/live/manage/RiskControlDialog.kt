/*
 * Shows a centered, dimmed risk-control notice whose tip text has a fixed range of characters
 * recolored. findViews gives the close text and the confirm button the same handler: dismiss the
 * dialog, then notify the optional OnCloseListener. Callers get an instance from newInstance, may
 * set a listener, and then call show10, which does nothing when given a null FragmentManager.
 */
package app.live.manage

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import com.iqiyi.melmetor.R

class RiskControlDialog : BaseDialogFragment() {
    private var riskCloseView: TextView? = null
    private var tipContentView: TextView? = null
    private var confirmButton: Button? = null

    interface OnCloseListener {
        fun onClose()
    }

    private var fragmentManager: FragmentManager? = null
    private var closeListener: OnCloseListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_live_risk_control, container, false)
    }

    override fun findViews(view: View) {
        riskCloseView = view.findViewById(R.id.tv_risk_close)
        tipContentView = view.findViewById(R.id.tv_risk_tip_content)
        confirmButton = view.findViewById(R.id.btn_known)
        // dismiss() is called before onClose(); if no listener was set, the click only dismisses.
        confirmButton?.setOnClickListener {
            dismiss()
            closeListener?.onClose()
        }
        riskCloseView?.setOnClickListener {
            dismiss()
            closeListener?.onClose()
        }
        // Characters 48 to 64 get the secondary text color, because the end index 65 is exclusive;
        // the string resource must be at least 65 characters long, or setSpan throws.
        val spanTip = SpannableStringBuilder(getString(R.string.live_risk_control_tips))
        spanTip.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.app_text_secondary_color)),
            48,
            65,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tipContentView?.text = spanTip
    }

    /**
     * Sets the window to 270dp wide and centered, and dims the content behind it at half strength.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        lp.apply {
            gravity = Gravity.CENTER
            width = DensityUtils.dp2px(context, 270f)
            flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.5f
        }
    }

    /**
     * The manager is stored before the null check. The dialog is shown under the tag
     * LiveRiskControlDialog only when a manager was given.
     */
    fun show10(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        fragmentManager ?: return
        show(fragmentManager, "LiveRiskControlDialog")
    }

    /**
     * Replaces any earlier listener, so only the last one set is notified.
     */
    fun setOnCloseListener(onCloseLister: OnCloseListener) {
        closeListener = onCloseLister
    }

    companion object Factory {
        fun newInstance(): RiskControlDialog {
            return RiskControlDialog()
        }
    }
}
