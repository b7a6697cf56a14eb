/*
 * Shows a dialog with a spinning LoadingDrawable and an optional line of text, ignoring touches
 * outside it. The text given before the view exists is held until onCreate inflates the layout.
 * show() starts the drawable's animation, and dismiss() stops it, closes the window and clears the
 * handler's queue. The handler runs on the main looper and holds the dialog only weakly.
 */
package loading

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.muses.ui.R
import java.lang.ref.WeakReference

class LoadingDialog2(context: Context, message: String) :
    Dialog(context, R.style.MusesSmallLoadingDialog) {

    private var spinnerImage: ImageView? = null
    private var tintView: TextView? = null
    private var spinner: LoadingDrawable? = null
    /**
     * Holds text set before onCreate. It is copied into the view there only when non-empty, and it
     * is not updated once the view exists.
     */
    private var message: CharSequence = ""
    private val handler: Handler = DismissHandler(this)
    private var spinning = false

    init {
        this.message = message
    }

    fun setMessage(message: String) {
        // Before onCreate tintView is null, so the text is kept for later. Afterwards the view is
        // changed directly.
        tintView?.let {
            it.text = message
        } ?: run {
            this.message = message
        }
    }

    fun showWithMessage(text: CharSequence) {
        show()
        // show() runs onCreate on its first call, so tintView is already set when this line runs.
        tintView!!.text = text
    }

    override fun dismiss() {
        // A second dismiss, or one before show, does nothing and leaves the handler queue
        // untouched.
        if (!isShowing) return
        // Window manager exceptions raised when the window is already gone are swallowed, and
        // pending handler messages are still cleared in finally.
        try {
            spinner?.let {
                it.stop()
                spinning = false
            }
            super.dismiss()
        } catch (e: WindowManager.BadTokenException) {
        } catch (e: IllegalArgumentException) {
        } finally {
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root =
            LayoutInflater.from(context).inflate(R.layout.small_loading_dialog, null)
        spinnerImage = root.findViewById(R.id.small_loading_dialog_image)
        tintView = root.findViewById(R.id.small_loading_dialog_tint)
        
        if (!TextUtils.isEmpty(message)) {
            tintView?.text = message
        }
        spinner = LoadingDrawable()
        spinnerImage?.setImageDrawable(spinner)
        setContentView(root)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        super.show()
        spinner?.let {
            it.start()
            spinning = true
        }
    }

    /**
     * The weak reference means queued messages don't keep the dialog alive. If the dialog was
     * collected, a message does nothing.
     */
    private class DismissHandler(dialog: LoadingDialog2) : Handler(Looper.getMainLooper()) {
        private val dialogRef: WeakReference<LoadingDialog2> = WeakReference(dialog)

        fun dismissDialog() {
            if (dialogRef.get() != null) {
                dialogRef.get()!!.dismiss()
            }
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages whose what is 100 dismiss the dialog.
            if (msg.what == 100) {
                dismissDialog()
            }
        }
    }

    companion object {
    }
}
