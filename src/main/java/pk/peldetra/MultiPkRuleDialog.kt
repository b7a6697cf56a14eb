/*
 * Shows a fixed-height bottom sheet holding one remote rule image and a back button that closes
 * it. The base dialog class calls contentLayoutId, onConfigWindow and findViews in turn, and
 * callers get an instance from create and show it through showDialog.
 */
package pk.peldetra

import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import com.iqiyi.ishow.liveroom.R
import device.DisplayUtils
import imageloader.ImageLoader2

class MultiPkRuleDialog : BaseDialogFragment() {

    private lateinit var tvClose: ImageView
    private lateinit var imgRule: ImageView

    override fun contentLayoutId(): Int {
        return R.layout.dialog_multipk_rule
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.run {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = DisplayUtils.dp2px(context, 400f)
            // A dim amount of 0 leaves the screen behind the sheet undimmed.
            dimAmount = 0f
            windowAnimations = R.style.showDialog
            dialog?.window?.setWindowAnimations(R.style.AnimRight)
        }
    }

    override fun findViews(view: View) {
        view.run {
            tvClose = findViewById(R.id.iv_back)
            imgRule = findViewById(R.id.img_indication)
            ImageLoader2.with(this@MultiPkRuleDialog.context)
                .load(Uri.parse("https://images.example/pk/guize@3x.png"))
                .resize(690, 1010).into(imgRule)
            tvClose.setOnClickListener {
                dismiss()
            }
        }
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, "MultiPkRuleDialog")
    }

    companion object {
        fun create(): MultiPkRuleDialog {
            return MultiPkRuleDialog()
        }
    }
}
