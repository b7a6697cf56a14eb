/*
 * Shows a dialog with one remotely loaded image and a close button. It is built through create()
 * and shown with showBossInfo. Window sizing lives in applyDialogLayout, which runs when the base
 * class configures the window and again after every configuration change, so the same rules hold
 * after rotation.
 */
package app.pelnevel.result

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import app.device4.DisplayUtils
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.fresco.WrapHeightDraweeView

class BossInfoDialog2 : BaseDialogFragment() {

    private lateinit var picView: WrapHeightDraweeView

    companion object {

        fun create(): BossInfoDialog2 {
            return BossInfoDialog2()
        }
    }

    override fun findViews(view: View) {
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        picView = view.findViewById(R.id.sdv_pic)
        picView.setImageFromStringURL("http://img.example/fix/sc/jiaoyou_boss_desc.png")
    }

    fun showBossInfo(fragmentManager: FragmentManager) {
        this.show(fragmentManager, "BossInfoDialogFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets a title-less style with the Dialog_NoTitle_Dim theme here in onCreate so that it
        // takes effect before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_about_boss, container, false)
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        applyDialogLayout(lp)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyDialogLayout(dialog?.window?.attributes)
    }

    /**
     * Only portrait changes the params: the window is centered, 300dp wide, wrap-content high and
     * not dimmed. In other orientations lp keeps its current values but is still written back to
     * the window. Returns early while the window has no attributes.
     */
    fun applyDialogLayout(lp: WindowManager.LayoutParams?) {
        if (lp == null) {
            return
        }
        if (resources.configuration.orientation
            == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.CENTER
            lp.width = DisplayUtils.DensityUtils.dp2px(context, 300f)
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = android.R.style.Animation_InputMethod
            lp.dimAmount = 0.0f
        }
        dialog!!.window!!.attributes = lp
    }
}
