/*
 * Shows a full-screen, centered rule page whose close text dismisses it; newInstance builds it
 * with no arguments, and showRule adds it to the given fragment manager.
 */
package pk.peldetra

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import com.iqiyi.ishow.liveroom.R

class PkRuleDialog : BaseDialogFragment() {

    private lateinit var tvClose: TextView

    override fun findViews(view: View) {
        tvClose = view.findViewById(R.id.tv_close)
        tvClose.setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.CENTER
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT
    }

    /**
     * The clicked view is ignored, so every tap on the close text simply dismisses.
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun contentLayoutId(): Int = R.layout.layout_pk_syradex_rule_dialog

    fun showRule(manager: FragmentManager) {
        super.show(manager, "MultiPkRuleDialog")
    }

    companion object {
        fun newInstance(): PkRuleDialog {
            return PkRuleDialog()
        }
    }
}
