/*
 * Shows a full-screen dialog with a fixed remote rule image and a close button. It is created
 * through createInstance and shown with showWith, which does nothing when given a null manager.
 * The image is requested through ImageLoader2 once the views are found. The window fills the
 * screen in portrait on window setup and after each configuration change, while landscape
 * dismisses it.
 */
package app.recharge

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import imageloader.ImageLoader2
import com.iqiyi.ishow.liveroom.R

class RechargeRuleDialog : BaseDialogFragment() {
    private var fragmentManager: FragmentManager? = null
    lateinit var tvClose: TextView
    lateinit var imgRule: ImageView

    fun applyWindowLayout(lp: WindowManager.LayoutParams?) {
        // Null attributes, which happen when the dialog or its window is null, are ignored.
        if (lp == null) return
        // Only portrait gets a layout: any other orientation dismisses the dialog, though the
        // unchanged attributes are still applied.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.windowAnimations = android.R.style.Animation_Dialog
        } else {
            dismiss()
        }
        dialog!!.window!!.attributes = lp
    }

    fun showWith(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        if (this.fragmentManager == null) return
        show(this.fragmentManager!!, "")
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        applyWindowLayout(lp)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyWindowLayout(dialog?.window?.attributes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.dialog_recharge_rule, container, false)
    }

    override fun findViews(view: View) {
        tvClose = view.findViewById(R.id.tv_close)
        imgRule= view.findViewById(R.id.img_indication)

        // The image address is fixed here rather than passed in, so every instance shows the same
        // picture.
        ImageLoader2.with(view.context)
            .load(Uri.parse("https://cdn.example/fix/sc/img/guize_android@3x.png"))
            .into(imgRule)


        // Closing is only through this button or dismissal on rotation; no other control in this
        // class closes the dialog.
        tvClose.setOnClickListener { dismiss() }

    }
    companion object{
        fun createInstance(): RechargeRuleDialog {
            return RechargeRuleDialog()
        }
    }
}
