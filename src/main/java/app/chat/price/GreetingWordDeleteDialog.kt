/*
 * Confirmation dialog for deleting a greeting, shown as a fixed 270 by 290 dp box centred on the
 * screen that exists only in portrait. After create, callers set the confirm callback with
 * setListener and show the dialog with showDialog. Confirm runs the callback and then dismisses,
 * while close only dismisses. The window size is applied when the window is first configured and
 * again on each configuration change, so turning the device out of portrait closes the dialog.
 */
package app.chat.price

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.iqiyi.ishow.liveroom.R

import app.base2.BaseDialogFragment
import app.widget.DensityUtils

class GreetingWordDeleteDialog : BaseDialogFragment() {
    private lateinit var closeBtn: TextView
    /**
     * Must be assigned through setListener before confirm is tapped, or onConfirmClick throws on
     * the unset lateinit.
     */
    private lateinit var listener: () -> Unit
    private lateinit var tvConfirm: TextView

    companion object Factory {
        fun create(): GreetingWordDeleteDialog {
            return GreetingWordDeleteDialog()
        }
    }

    private var fragmentManager: FragmentManager? = null

    override fun findViews(view: View) {
        super.findViews(view)
        this.closeBtn = this.findViewById<TextView>(R.id.close_btn)
        this.tvConfirm = this.findViewById<TextView>(R.id.tv_confirm)
        this.closeBtn.setOnClickListener(this::onCloseClick)
        this.tvConfirm.setOnClickListener(this::onConfirmClick)
    }

    fun configureWindow(lp: WindowManager.LayoutParams?) {
        if (lp == null) return
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.apply {
                // DensityUtils.dpToPx converts the dp size to pixels for the current screen
                // density.
                width =
                    DensityUtils.dpToPx(context, 270f)
                height =
                    DensityUtils.dpToPx(context, 290f)
                gravity = Gravity.CENTER
            }
        } else {
            dismiss()
        }
        dialog!!.window!!.attributes = lp
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        configureWindow(lp)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the dialog's current attributes. With no dialog or window this passes null, and
        // configureWindow returns at once.
        configureWindow(this.dialog?.window?.attributes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Touches outside the box no longer dismiss the dialog.
        this.dialog?.setCanceledOnTouchOutside(false)
        return layoutInflater.inflate(R.layout.dialog_chat_host_greeting_delete, container, false)
    }

    fun showDialog(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        if (fragmentManager == null) {
            return
        }
        show(fragmentManager, "GreetingWordDeleteDialog")
    }

    fun onCloseClick(view: View?) {
        dismiss()
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun onConfirmClick(view: View?) {
        // The callback runs before dismiss, while the dialog is still attached.
        listener()
        dismiss()
    }
}
