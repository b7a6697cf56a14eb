/*
 * Dialog for writing or editing one greeting of at most 30 characters. In portrait it is shown as
 * a full-width sheet anchored to the bottom of the screen. Callers build it with create, which
 * stores the title and starting content in the arguments, register a save callback with
 * setListener, and then call showDialog. findViews fills the views from the arguments and attaches
 * a watcher that keeps the save button state, the counter and the length cap in step with the
 * text. Save hands the current text to the callback without closing the dialog, which closes on
 * the close button, when the screen is not portrait, or on notification 2013.
 */
package app.chat.price

import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.iqiyi.ishow.liveroom.R

import app.base2.BaseDialogFragment
import app.notify.NotificationCenter
import app.util4.ToastHelper

class GreetingWordAddDialog : BaseDialogFragment(), NotificationCenter.Observer {
    private lateinit var etGreeting: EditText
    private lateinit var tvTitle: TextView
    private lateinit var tvCount: TextView
    private lateinit var btnSave: Button
    private lateinit var btnClose: Button
    /**
     * Read from the arguments create sets, so a dialog the system recreates keeps them.
     */
    private val title: String
        get() = arguments?.getString("title") ?: ""
    private val content: String
        get() = arguments?.getString("content") ?: ""
    /**
     * Must be set through setListener before the save button is tapped, because onSaveClick reads
     * it and an unset lateinit throws.
     */
    private lateinit var listener: (String) -> Unit

    companion object Factory {
        fun create(title: String, content: String): GreetingWordAddDialog {
            return GreetingWordAddDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("content", content)
                }
            }
        }
    }

    private var fragmentManager: FragmentManager? = null

    override fun contentLayoutId(): Int = R.layout.dialog_chat_host_greeting_add

    override fun findViews(view: View) {
        super.findViews(view)
        etGreeting = findViewById<EditText>(R.id.et_greeting)
        tvTitle = findViewById<TextView>(R.id.tv_title)
        btnClose = findViewById<Button>(R.id.btn_close)
        tvCount = findViewById<TextView>(R.id.tv_count)
        btnSave = this.findViewById<Button>(R.id.btn_save)
        btnSave.setOnClickListener(this::onSaveClick)
        btnClose.setOnClickListener(this::onCloseClick)
        tvTitle.text = title
        // The watcher below is attached only after this setText, so the starting content never
        // passes through it. The counter is therefore written here by hand, and with empty content
        // both the counter and the save button keep whatever the layout gives them.
        if (!TextUtils.isEmpty(content)) {
            tvCount.text = "${content.length}/30"
            etGreeting.setText(content)
        }
        // Greetings are limited to 30 characters; longer input is cut back.
        etGreeting.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                if (str.isEmpty()) {
                    btnSave.isEnabled = false
                    btnSave.setBackgroundResource(R.drawable.shape_btn_gray)
                } else {
                    btnSave.isEnabled = true
                    // Example: pasting until the text reaches 35 characters keeps the first 30.
                    // The setText call runs this watcher again with 30 characters, which writes
                    // "30/30" to the counter, and setSelection(30) puts the cursor at the end of
                    // the trimmed text.
                    if (str.length > 30) {
                        etGreeting.setText(str.substring(0, 30))
                        etGreeting.setSelection(30)
                        ToastHelper.showText("已超过最大字数限制")
                    } else {
                        tvCount.text = "${str.length}/30"
                    }
                    btnSave.setBackgroundResource(R.drawable.bg_jalsaria_btn)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        // ADJUST_RESIZE lets the soft keyboard shrink the window, so the bottom-anchored content
        // is laid out above the keyboard rather than under it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        configureWindow(lp)
    }

    fun configureWindow(lp: WindowManager.LayoutParams?) {
        if (lp == null) return
        // In portrait the window fills the screen and places its content at the bottom. In any
        // other orientation the dialog dismisses itself instead, and the attributes are written
        // back in both cases.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
                windowAnimations = android.R.style.Animation_Dialog
            }
        } else {
            dismiss()
        }
        dialog!!.window!!.attributes = lp
    }

    fun showDialog(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        if (fragmentManager == null) {
            return
        }
        // Nothing is shown when the manager is null.
        show(fragmentManager, "GreetingWordDeleteDialog")
    }

    /**
     * Passes the text exactly as typed. It does not dismiss, so closing after a save is left to
     * the callback or to another dismiss path.
     */
    fun onSaveClick(view: View?) {
        listener(etGreeting.text.toString())
    }

    fun onCloseClick(view: View?) {
        dismiss()
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == 2013) {
            dismiss()
        }
    }

    override fun registerNotifications() {
        // Observes notification 2013, which didReceivedNotification answers by dismissing;
        // unRegisterNotifications removes the same id.
        NotificationCenter.getInstance().addObserver(this, 2013)
    }

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2013)
    }
}
