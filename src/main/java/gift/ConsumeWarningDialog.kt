/*
 * Dialog that asks the user to confirm spending a price in 奇豆 before a gift is sent. newInstance
 * stores the price text and a confirm callback on the fragment, and findViews fills the title and
 * routes the checkbox, cancel and OK views to onClick. OK dismisses the dialog, stores the
 * checkbox state under SP_KEY_NAME and then runs the callback. isConfirmSuppressed reads that
 * stored flag so callers can skip the dialog.
 */
package gift

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import device.util.PreferenceStore
import app.notify.AppHelper
import com.iqiyi.ishow.liveroom.R

/**
 * 消费提示弹窗.
 */
class ConsumeWarningDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {

        const val SP_KEY_NAME = "consume_warning_tips"

        // tag name
        const val DIALOG_TAG = "ConsumeWarningDialog"

        fun newInstance(price: Int, callback: () -> Unit): ConsumeWarningDialog {
            val newInstance = ConsumeWarningDialog()
            // The price is turned into text as it is, e.g. 50 becomes "50", with no decimal
            // formatting.
            val twoDecimalPlaces = price.toString()
            newInstance.priceText = twoDecimalPlaces
            newInstance.onConfirm = callback
            return newInstance
        }

        /**
         * Defaults to false, so the dialog shows until OK has been pressed once with the box
         * checked.
         */
        val isConfirmSuppressed: Boolean
            get() = PreferenceStore.getInstance(
                AppHelper.context
            ).getBoolean(
                spKey, false
            )

        val spKey: String get() = SP_KEY_NAME

        val dialogTag: String get() = DIALOG_TAG
    }

    /**
     * 消耗多少
     */
    var priceText: String? = null
    var onConfirm: (() -> Unit)? = null
    /**
     * Starts checked, so pressing OK without touching the box stores true and later sends skip
     * this dialog.
     */
    private var checked: Boolean = true
    val isChecked get() = checked

    override fun findViews(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text =
            "确定送出 $priceText 奇豆?"
        view.findViewById<View>(R.id.view_checked).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_ok).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_checked -> {
                // The flag always toggles, but the icon is swapped only when the clicked view is
                // an ImageView.
                checked = !checked
                (v as? ImageView)?.setImageResource(
                    if (isChecked) {
                        R.drawable.ic_radiobutton_checked
                    } else {
                        R.drawable.ic_radiobutton_unchecked
                    }
                )
            }
            R.id.tv_cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_ok -> {
                dismissAllowingStateLoss()
                // The flag is stored before the callback runs, so a send started by the callback
                // already sees the new setting.
                PreferenceStore.getInstance(AppHelper.context)
                    .putBoolean(SP_KEY_NAME, isChecked)
                onConfirm?.invoke()
            }
        }
    }

    /**
     * Centered window of 270 by 150 dp, converted to pixels for this context.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.CENTER
        lp.width = DensityUtils.dip2px(context, 270f)
        lp.height = DensityUtils.dip2px(context, 150f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style is set in onCreate, before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_consume_warning, container)
    }
}
