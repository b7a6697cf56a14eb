/*
 * Shows a centred dialog with call price tips before a call goes on, with two buttons and a
 * checkbox image. Either button saves the checkbox state under one preference key, sends a click
 * pingback and dismisses the dialog. onDismiss then passes the outcome to the callback. Any
 * dismissal not made through the buttons reports false, because confirmed starts false.
 * hasTipsBeenShown reads the saved checkbox state back.
 */
package call.warning

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import analytics.PingbackReporter
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.notify.AppHelper
import device.util.PreferenceStore
import com.iqiyi.melmetor.R

class CallConsumeWarningDialog() : BaseDialogFragment(), View.OnClickListener {
    // The tips and the call direction are kept in the arguments, so the dialog the system rebuilds
    // with the no-argument constructor keeps them; the callback is not kept, and is null then.
    constructor(priceTips: String, isDialing: Boolean, callback: ((Boolean) -> Unit)?) : this() {
        arguments = Bundle().apply {
            putString("priceTips", priceTips)
            putBoolean("isDialing", isDialing)
        }
        this.callback = callback
    }

    private val priceTips: String get() = arguments?.getString("priceTips") ?: ""
    val isDialing: Boolean get() = arguments?.getBoolean("isDialing") ?: false
    private var callback: ((Boolean) -> Unit)? = null

    /**
     * Only the two buttons set this; it is read in onDismiss, so any other way of closing reports
     * false.
     */
    private var confirmed = false

    /**
     * Starts checked and flips on each tap of the checkbox view. It is saved only when a button
     * closes the dialog, so toggling and then closing another way saves nothing.
     */
    var checked = true
        private set

    override fun findViews(v: View) {
        super.findViews(v)

        v.findViewById<TextView>(R.id.tv_msg)?.text = priceTips
        v.findViewById<TextView>(R.id.tv_ringoff)?.apply {
            setOnClickListener(this@CallConsumeWarningDialog)
            // Labels follow the call direction: cancel and continue for an outgoing call, hang up
            // and answer for an incoming one.
            text = if (isDialing) "取消" else "挂断"
        }
        v.findViewById<TextView>(R.id.tv_ok)?.apply {
            setOnClickListener(this@CallConsumeWarningDialog)
            text = if (isDialing) "继续" else "接听"
        }
        v.findViewById<View>(R.id.view_checked).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.view_checked -> {
                // The flag always flips, but the icon changes only when the tapped view is an
                // ImageView.
                checked = !checked
                (v as? ImageView)?.setImageResource(
                    if (checked) R.drawable.ic_radiobutton_checked else R.drawable.ic_radiobutton_unchecked
                )
            }
            id == R.id.tv_ringoff -> {
                confirmed = false
                PreferenceStore.getInstance(AppHelper.appContext).putBoolean(getSpKey(), checked)
                PingbackReporter.sendClick("call_price_pop", "close", "clk")
                dismissAllowingStateLoss()
            }
            id == R.id.tv_ok -> {
                confirmed = true
                PreferenceStore.getInstance(AppHelper.appContext).putBoolean(getSpKey(), checked)
                PingbackReporter.sendClick("call_price_pop", "continue", "clk")
                dismissAllowingStateLoss()
            }
        }
    }

    override fun contentLayoutId(): Int {
        return R.layout.dialog_call_consume_warning
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.CENTER
        // The size is fixed at 270 by 228 dp, turned into pixels for the current density, with a
        // 0.2 dim behind the dialog.
        lp.width = DensityUtils.dpToPx(context, 270f)
        lp.height = DensityUtils.dpToPx(context, 228f)
        lp.dimAmount = 0.2f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path, after the fragment's own dismiss handling.
        callback?.invoke(confirmed)
    }

    fun showDialog(fm: FragmentManager) {
        show(fm, DIA_TAG)
    }

    companion object {
        const val DIA_TAG = "CallConsumeWarningDialog"

        /**
         * 返回上次点击按钮关闭弹窗时保存的勾选状态
         */
        fun hasTipsBeenShown(): Boolean {
            // Returns false until a button has closed the dialog at least once, since false is the
            // default for a missing key.
            return PreferenceStore.getInstance(AppHelper.appContext).getBoolean(getSpKey(), false)
        }

        /**
         * Both buttons write this key and hasTipsBeenShown reads it, so changing it drops any
         * choice saved earlier.
         */
        fun getSpKey() = "call_consume_warning_tips"

        fun create(priceTips: String, isDialing: Boolean, callback: (Boolean) -> Unit) =
            CallConsumeWarningDialog(priceTips, isDialing, callback)
    }
}
