/*
 * Shows a bottom sheet over the tab while youth mode is on, with no dimming behind it. Its one
 * button opens the youth settings screen and then dismisses the sheet.
 */
package friend.tab

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent
import com.iqiyi.melmetor.R

class YouthMaskDialog : BaseDialogFragment(), View.OnClickListener {

    override fun onClick(view: View) {
        if (view.id == R.id.id_youth_change) {
            QXRoute.toYouthSettingActivity(getContext(), YouthSettingIntent(1))
            // Dismissal allows state loss, so it will not throw if the state has already been
            // saved after navigating.
            dismissAllowingStateLoss()
        }
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // The sheet fills the width, and its height is taken from DensityUtils.a with 300.
        lp.height = DensityUtils.a(getContext(), 300f)
        lp.windowAnimations = android.R.style.Animation_InputMethod
        lp.dimAmount = 0f
    }

    override fun contentLayoutId(): Int {
        return R.layout.dialog_youthmask
    }

    override fun findViews(view: View) {
        val change = findViewById<View>(R.id.id_youth_change)
        // If the button is not in the layout, no click handler is set and the sheet does nothing
        // on tap.
        if (change != null) {
            change.setOnClickListener(this)
        }
    }

    override fun registerNotifications() {}

    override fun unRegisterNotifications() {}

    companion object {
        fun create(): YouthMaskDialog {
            return YouthMaskDialog()
        }
    }
}
