/*
 * A bottom-sheet dialog for editing a room's title and notice. When its content view is created it
 * fetches the room's current info, trims it to the length limits, fills both fields with live
 * character counters, and opens the keyboard on the title. Save validates the title and sends both
 * values through the same repository, closing on success. Audio mode hides the title row, shortens
 * the sheet and sends an empty title. Every close path hides the keyboard first.
 */
package app.pelnevel.result

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import com.iqiyi.ishow.liveroom.R
import app.util4.InputMethodUtil
import app.util4.ToastHelper
import app.widget.DensityUtils
import multilink.MultiLinkRepository
import ui.dialog3.BaseBottomDialog

/**
 * Acts as its own click listener for the backdrop, cancel and save views.
 */
class MicRoomEditDialog : BaseBottomDialog(), View.OnClickListener {

    /**
     * Bound in onContentViewCreated. dismissAllowingStateLoss reads titleET and descET, so calling
     * it before binding throws.
     */
    private lateinit var rootView: View
    private lateinit var titleET: EditText
    private lateinit var titleNumTV: TextView
    private lateinit var descET: EditText
    private lateinit var descNumTV: TextView
    private lateinit var titleGroup: Group

    /**
     * Read from the arguments the factory sets, so a dialog the system recreates keeps them.
     */
    private val audioLive: Boolean
        get() = arguments?.getBoolean("audioLive") ?: false
    private val roomId: String
        get() = arguments?.getString("roomId") ?: ""
    /**
     * The limits count characters as reported by length. The counters, the input watchers, the
     * trimming of loaded text and save all share them.
     */
    private val maxTitleLength = 20
    private val maxDescLength = 500

    /**
     * Resolved once when the dialog object is built. Used for both the load in
     * onContentViewCreated and the update in save.
     */
    private val roomApi = MultiLinkRepository.getInstance()

    /**
     * The factory methods are the only place arguments are filled. A dialog built with the bare
     * constructor reads an empty roomId and non-audio mode.
     */
    companion object Factory {
        // Non-audio shorthand: the title group shows and a title is required.
        fun newInstance(roomId: String): MicRoomEditDialog = newAudioInstance(roomId, false)
        fun newAudioInstance(roomId: String, isAudioLive: Boolean): MicRoomEditDialog {
            val dialog = MicRoomEditDialog()
            dialog.arguments = Bundle().apply {
                putString("roomId", roomId)
                putBoolean("audioLive", isAudioLive)
            }
            return dialog
        }
    }

    /**
     * Audio mode drops the title row, so the sheet is shorter: 318 dp against 394 dp, converted to
     * pixels for the device density.
     */
    override fun getDialogHeight(): Int {
        return DensityUtils.dp2px(context, (if (audioLive) 318 else 394).toFloat())
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_mic_room_edit, container, false)
    }

    override fun onContentViewCreated(view: View) {
        titleET = view.findViewById(R.id.et_title)
        titleNumTV = view.findViewById(R.id.tv_input_title_num)
        descET = view.findViewById(R.id.et_desc)
        descNumTV = view.findViewById(R.id.tv_input_desc_num)
        rootView = view.findViewById(R.id.fl_view_container)
        titleGroup = view.findViewById(R.id.group_title)

        // In audio mode the title views are hidden but titleET stays bound, since save and dismiss
        // still read it.
        titleGroup.visibility = if (audioLive) View.GONE else View.VISIBLE

        // Tapping the outer container closes the dialog, the same as cancel.
        rootView.setOnClickListener(this)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_save).setOnClickListener(this)

        // Over the limit: drop the character just typed and put the cursor at the end
        titleET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                titleNumTV.text = "${s?.length ?: 0}/$maxTitleLength"
                // Example: typing a 21st character with the cursor at 21 deletes range 20..21,
                // leaving 20 characters. setText then fires this watcher again, which rewrites the
                // counter to 20/20.
                if (s != null && s.length > maxTitleLength) {
                    val selectionStart = titleET.selectionStart - 1
                    val selectionEnd = titleET.selectionEnd
                    s.delete(selectionStart, selectionEnd)
                    titleET.setText(s)
                    titleET.setSelection(s.length)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        descET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                descNumTV.text = "${s?.length ?: 0}/$maxDescLength"
                // Same trimming as the title, except the selection is read before the length
                // check.
                val selectionStart = descET.selectionStart
                val selectionEnd = descET.selectionEnd
                if (s != null && s.length > maxDescLength) {
                    s.delete(selectionStart - 1, selectionEnd)
                    descET.setText(s)
                    descET.setSelection(s.length)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Loads room info asynchronously. The callback may arrive after the dialog is gone, so
        // isAdded is checked before any view is touched.
        roomApi.fetchRoomInfo(roomId) { success, msg, result ->
            if (!isAdded) return@fetchRoomInfo
            if (success && result != null) {
                // A title longer than 20 characters is cut to its first 20, so the watcher never
                // has to trim loaded text. A null liveInfo yields a null title.
                val title = if (result.liveInfo != null && !TextUtils.isEmpty(result.liveInfo!!.liveTitle) && result.liveInfo!!.liveTitle!!.length > maxTitleLength) {
                    result.liveInfo?.liveTitle?.substring(0, maxTitleLength)
                } else {
                    result.liveInfo?.liveTitle
                }
                // An empty or null notice passes through unchanged. Otherwise the notice is cut to
                // its first 500 characters.
                val desc = if (TextUtils.isEmpty(result.noticeMsg)) {
                    result.noticeMsg
                } else {
                    if (result.noticeMsg!!.length > maxDescLength) {
                        result.noticeMsg?.substring(0, maxDescLength)
                    } else {
                        result.noticeMsg
                    }
                }
                // Counters are set here directly, in addition to the updates from the watchers
                // that setText triggers.
                titleNumTV.text = "${title?.length ?: 0}/$maxTitleLength"
                descNumTV.text = "${desc?.length ?: 0}/$maxDescLength"
                titleET.setText(title)
                descET.setText(desc)
                // The cursor goes after the loaded title, or to 0 when there is none. Focus and
                // the keyboard then open on the title field.
                titleET.setSelection(if (TextUtils.isEmpty(title)) 0 else title!!.length)
                titleET.requestFocus()
                InputMethodUtil.showKeyboard(context, titleET)
            } else if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showText(msg)
            }
        }
    }

    /**
     * In audio mode the title is neither required nor sent; an empty string goes in its place.
     */
    fun save() {
        if (!audioLive) {
            if (titleET.text == null) {
                ToastHelper.showText("标题是必填项哦～")
                return
            }
            if (TextUtils.isEmpty(titleET.text.toString())) {
                ToastHelper.showText("标题是必填项哦～")
                return
            }
        }
        // This length check runs in both modes.
        if (titleET.text.toString().length > maxTitleLength) {
            ToastHelper.showText("标题最多20个字哦～")
            return
        }
        // On success a toast confirms the change and the dialog closes. On failure the dialog
        // stays open, so the user can save again.
        roomApi.updateRoomInfo(
            roomId,
            if (audioLive) "" else titleET.text?.toString(),
            descET.text?.toString()
        ) { success, msg ->
            if (!isAdded) return@updateRoomInfo
            if (success) {
                ToastHelper.showText("公告修改成功")
                dismissAllowingStateLoss()
            } else if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showText(msg)
            }
        }
    }

    /**
     * Hides the keyboard for whichever field has a window token before closing. Every close path
     * in onClick goes through here.
     */
    override fun dismissAllowingStateLoss() {
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            if (titleET.windowToken != null) {
                imm.hideSoftInputFromWindow(titleET.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            if (descET.windowToken != null) {
                imm.hideSoftInputFromWindow(descET.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        super.dismissAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_view_container -> dismissAllowingStateLoss()
            R.id.tv_cancel -> dismissAllowingStateLoss()
            R.id.tv_save -> save()
        }
    }

    /**
     * When the dialog pauses, also hides any keyboard attached to the activity's decor window.
     */
    override fun onPause() {
        super.onPause()
        if (activity != null) {
            val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (imm != null && activity?.window != null && activity?.window?.peekDecorView() != null &&
                activity?.window?.peekDecorView()?.windowToken != null) {
                imm.hideSoftInputFromWindow(activity?.window?.peekDecorView()?.windowToken, 0)
            }
        }
    }

    /**
     * Shows the dialog under a fixed tag, so it can be looked up by that tag in the given
     * FragmentManager.
     */
    fun showMicInvite(manager: FragmentManager) {
        show(manager, "MicInviteDialogFragment")
    }
}
