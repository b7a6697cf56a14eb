/*
 * Builds a bottom menu with a delete button and a select-all button and reports their clicks to a
 * DelClickListener. The host calls updateDeleteState whenever the selection changes. That call
 * sets the delete label and color and writes a tag onto both buttons: "1" when all items are
 * selected, "0" otherwise. onClick reads those tags to choose which callback runs, so the tags are
 * the state shared between the two methods. If inflation fails, the buttons stay null and every
 * method does nothing.
 */
package psdk.otherway

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.utils.ExceptionUtils
import app.util7.StringUtils2

class PBmDeleteView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), View.OnClickListener {

    private var deleteButton: Button? = null
    private var selectAllButton: Button? = null
    private var listener: DelClickListener? = null
    private var deleteText: String? = null

    /**
     * Inflation must come first, because bindClickListeners only attaches listeners once both
     * buttons have been found.
     */
    init {
        initViews(context)
        bindClickListeners()
    }

    /**
     * Because a root is passed, the layout is attached to this view and the root is returned. A
     * RuntimeException during inflation is logged and turns into null.
     */
    fun inflateView(context: Context, resource: Int, root: ViewGroup): View? {
        return try {
            inflate(context, resource, root)
        } catch (e: RuntimeException) {
            ExceptionUtils.printStackTrace(e)
            null
        }
    }

    fun bindClickListeners() {
        if (deleteButton != null && selectAllButton != null) {
            deleteButton!!.setOnClickListener(this)
            selectAllButton!!.setOnClickListener(this)
        }
    }

    fun initViews(context: Context) {
        val view = inflateView(context, R.layout.psdk_bottom_del_menu_layout, this)
        if (view != null) {
            this.deleteButton = view.findViewById<View>(R.id.psdk_menu_item_delete) as Button
            this.selectAllButton = view.findViewById<View>(R.id.psdk_menu_item_select_all) as Button
            // Both buttons start in the not-all-selected state that onClick expects.
            selectAllButton!!.tag = "0"
            deleteButton?.tag = "0"
        }
    }

    /**
     * Example: selectNum 3, totalNum 3 and showNum true give the formatted label with "3", red
     * text, the unselect-all caption and tag "1" on both buttons. selectNum 0 with totalNum 0
     * stays at tag "0", because an empty list is not treated as all selected.
     */
    fun updateDeleteState(selectNum: Int, totalNum: Int, showNum: Boolean) {
        if (deleteButton != null && selectAllButton != null) {
            val deleteStr: String
            if (selectNum > 0) {
                if (showNum) {
                    // A non-empty deleteText replaces the default delete string as the first
                    // format argument.
                    if (!StringUtils2.isEmpty(deleteText)) {
                        deleteStr = String.format(
                            context.getString(R.string.psdk_bottom_delete_text_with_num),
                            deleteText, selectNum.toString() + ""
                        )
                    } else {
                        deleteStr = String.format(
                            context.getString(R.string.psdk_bottom_delete_text_with_num),
                            context.resources.getString(R.string.psdk_bottom_delete),
                            selectNum.toString() + ""
                        )
                    }
                } else {
                    deleteStr = if (!StringUtils2.isEmpty(deleteText)) {
                        deleteText!!
                    } else {
                        context.resources.getString(R.string.psdk_bottom_delete)
                    }
                }
                deleteButton!!.setTextColor(context.resources.getColor(R.color.base_red1_CLR))
            } else {
                deleteStr = if (!StringUtils2.isEmpty(deleteText)) {
                    deleteText!!
                } else {
                    context.resources.getString(R.string.psdk_bottom_delete)
                }
                // With nothing selected, the label never shows a count and the text takes the
                // level-3 color.
                deleteButton!!.setTextColor(context.resources.getColor(R.color.base_level3_CLR))
            }
            deleteButton!!.text = deleteStr
            if (selectNum == totalNum && selectNum > 0) {
                selectAllButton!!.setText(R.string.psdk_bottom_unselect_all_text)
                selectAllButton!!.tag = "1"
                deleteButton!!.tag = "1"
            } else {
                selectAllButton!!.setText(R.string.psdk_bottom_select_all_text)
                selectAllButton!!.tag = "0"
                deleteButton!!.tag = "0"
            }
        }
    }

    /**
     * Clicks on any other view id are ignored, and so are clicks that arrive before a listener is
     * set.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.psdk_menu_item_delete) {
            if (listener != null) {
                // Tag "1" means everything was selected at the last update, so the press goes to
                // onClearClick instead of onDeleteClick.
                if ("1" == v.tag) {
                    listener!!.onClearClick()
                } else if ("0" == v.tag) {
                    listener!!.onDeleteClick()
                }
            }
        } else if (id == R.id.psdk_menu_item_select_all) {
            if (listener != null) {
                if ("1" == v.tag) {
                    // The select-all button flips its own tag and caption before it notifies the
                    // listener. The delete button's tag is left unchanged here and only follows
                    // once updateDeleteState runs again.
                    v.tag = "0"
                    selectAllButton!!.setText(R.string.psdk_bottom_select_all_text)
                    listener!!.onCancelSelectAllClick()
                } else if ("0" == v.tag) {
                    v.tag = "1"
                    selectAllButton!!.setText(R.string.psdk_bottom_unselect_all_text)
                    listener!!.onSelectAllClick()
                }
            }
        }
    }

    fun setOnDelClickListener(onDelClickListener: DelClickListener) {
        this.listener = onDelClickListener
    }


    interface DelClickListener {
        fun onDeleteClick()

        fun onClearClick()

        fun onSelectAllClick()

        fun onCancelSelectAllClick()
    }
}
