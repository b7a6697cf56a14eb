/*
 * Shows a bottom-docked dialog that lists actions in a vertical RecyclerView and hands the tapped
 * one to a listener. create() must supply the list before the dialog is shown, because both the
 * lazy adapter and the window height read it. findViews wires the list and the cancel button. The
 * window layout is applied when the window is configured and again on every configuration change.
 */
package app.pelnevel.result

import pk.syradex.BottomActionAdapter
import app.adapter2.ItemViewHolder
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseDialogFragment
import com.iqiyi.ishow.liveroom.R
import device.DisplayUtils

internal class ActionListDialog : BaseDialogFragment() {
    private lateinit var actionListRV: RecyclerView
    /**
     * Set only by create() and kept nowhere else, so reading it before that assignment throws;
     * applyWindowLayout checks isInitialized for this reason.
     */
    private lateinit var actionList: List<Action>
    /**
     * Built on first access, which happens in findViews, so actionList has to be assigned by then.
     */
    val adapter:BottomActionAdapter by lazy {
        BottomActionAdapter(
            actionList
        )
    }
    /**
     * Optional; while it is null a tap on an item does nothing at all, not even dismiss the
     * dialog.
     */
    var listener:ActionListener? = null

    override fun findViews(contentView: View) {
        contentView.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { view -> dismissOnCancel(view)}
        actionListRV = contentView.findViewById(R.id.rv_action_list)
        actionListRV.adapter = adapter
        actionListRV.overScrollMode = View.OVER_SCROLL_NEVER
        actionListRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Clicks are routed through onItemClicked, which turns the position back into an Action.
        adapter.setClickListener { holder, view, position -> onItemClicked(holder, view, position) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bottom_action_list, container, false)
    }

    private fun dismissOnCancel(view: View) {
        dismissAllowingStateLoss()
    }

    override fun onConfigWindow(layoutParams: WindowManager.LayoutParams) {
        applyWindowLayout(layoutParams)
    }

    fun applyWindowLayout(attrs: WindowManager.LayoutParams?) {
        // Leaves the window untouched when there are no params or no list to size the window by.
        if (attrs == null || !::actionList.isInitialized) {
            return
        }
        val configuration = resources.configuration
        // Only portrait gets the docked layout; in any other orientation the params are written
        // back unchanged.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attrs.gravity = Gravity.BOTTOM
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            // A 77dp base plus 57dp per row, converted to pixels; for 3 actions that is 77 + 3 ×
            // 57 = 248dp.
            attrs.height = DisplayUtils.dp2px(context, 77f) + DisplayUtils.dp2px(context, 57f) * actionList.size
            attrs.windowAnimations = android.R.style.Animation_InputMethod
            attrs.dimAmount = 0F
        }
        dialog!!.window!!.attributes = attrs
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the layout so rotating back to portrait docks and resizes the window again.
        applyWindowLayout(dialog?.window?.attributes)
    }

    private fun onItemClicked(holder: ItemViewHolder<*, *>, view: View, position: Int) {
        // Ignores positions past the end of the list and taps made while no listener is set.
        if (position < actionList.size && listener != null) {
            val action = actionList[position]
            // Dismisses first, so the listener runs after the dialog has already started closing.
            dismissAllowingStateLoss()
            listener?.onAction(action)
        }
    }

    fun showActionList(fragmentManager: FragmentManager) {
        show(fragmentManager, "BottomActionListFragment")
    }

    companion object ActionListFactory {
        fun create(actionList: List<Action>): ActionListDialog {
            val dialog = ActionListDialog()
            dialog.actionList = actionList
            return dialog
        }
    }
}
