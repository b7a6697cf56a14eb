/*
 * Two-button alert dialog configured through chained setters before it is shown; onCreate copies
 * the stored title, content and button texts into the layout and hides any part whose text is null
 * or empty. A click on either button notifies the listener with the matching callback and then
 * dismisses the dialog.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.iqiyi.muses.ui.R

/**
 * cancelable is applied in onCreate and defaults to false, so back presses do not close the dialog
 * unless true is passed.
 */
class CommonAlertDialog @JvmOverloads constructor(
    context: Context,
    private val cancelable: Boolean = false
) : Dialog(context, R.style.MusesDialogNoTitleStyle), View.OnClickListener {
    private var listener: OnDialogClickListener? = null

    override fun onClick(v: View) {

        // Compares the clicked view against the two button views; clicks on other views are
        // ignored, and without a listener the buttons only dismiss.
        when (v) {
            findViewById<TextView>(R.id.left_text) -> {
                listener?.onLeftClick()
                dismiss()
            }
            findViewById<TextView>(R.id.right_text) -> {
                listener?.onRightClick()
                dismiss()
            }
        }

    }


    private var title: String? = null
    private var content: String? = null
    private var leftText: String? = null
    private var rightText: String? = null


    /**
     * Dialog.onCreate runs on the first show only, so setter calls made after that are not
     * reflected in the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_alert_dialog_layout)
        setCancelable(cancelable)
        val titleText = findViewById<TextView>(R.id.title_text)
        titleText.text = title
        findViewById<TextView>(R.id.title_text).visibility = if ((title ?: "").isNotEmpty()) View.VISIBLE else View.GONE

        val contentText = findViewById<TextView>(R.id.content_text)
        contentText.text = content

        val leftTextTv = findViewById<TextView>(R.id.left_text)
        leftTextTv?.text = leftText
        findViewById<TextView>(R.id.left_text).setOnClickListener(this)
        findViewById<TextView>(R.id.left_text).visibility = if ((leftText ?: "").isNotEmpty()) View.VISIBLE else View.GONE

        val rightTextTv = findViewById<TextView>(R.id.right_text)
        rightTextTv.text = rightText
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
        findViewById<TextView>(R.id.right_text).visibility = if ((rightText ?: "").isNotEmpty()) View.VISIBLE else View.GONE

        // The divider appears only when both buttons are visible; for example, a dialog with only
        // right text shows no divider.
        findViewById<View>(R.id.horizontal_line).visibility =
            if (findViewById<TextView>(R.id.left_text).visibility == View.VISIBLE && findViewById<TextView>(R.id.right_text).visibility == View.VISIBLE) View.VISIBLE else View.GONE

    }

    fun setContent(content: String): CommonAlertDialog {
        this.content = content
        return this
    }

    fun setTitle(title: String): CommonAlertDialog {
        this.title = title
        return this
    }

    fun setLeftText(content: String): CommonAlertDialog {
        this.leftText = content
        return this
    }

    fun setRightText(content: String): CommonAlertDialog {
        this.rightText = content
        return this
    }

    fun setListener(listener: OnDialogClickListener): CommonAlertDialog {
        this.listener = listener
        return this
    }

    interface OnDialogClickListener {
        fun onLeftClick()
        fun onRightClick()
    }
}
