/*
 * Shows a fixed list of ActionItem rows in a RecyclerView, with one layout for each action type.
 * getItemViewType turns each item's type into a private view-type code, and onCreateViewHolder
 * turns that code back into a layout and a matching holder. Every holder binds the shared icon and
 * title through BaseActionViewHolder before any type-specific work. For example, a SAVE_LOCAL item
 * yields code 3, so the save-local layout is inflated into a SaveLocalViewHolder.
 */
package actionitem

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import app.ext.inflateView
import app.ext.loadImage
import app.ui.BaseRecyclerAdapter
import com.iqiyi.muses.ui.R

class ActionItemAdapter(private val dataList: List<ActionItem>) : BaseRecyclerAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any code other than the three constants falls back to the custom layout, so an unknown
        // view type still gets a usable holder.
        return when (viewType) {
            VIEW_TYPE_CUSTOM -> CustomViewHolder(
                parent.inflateView(R.layout.public_action_item_custom_layout)
            )

            VIEW_TYPE_POLICY -> PolicyViewHolder(
                parent.inflateView(R.layout.public_action_item_policy_layout)
            )

            VIEW_TYPE_SAVE_LOCAL -> SaveLocalViewHolder(
                parent.inflateView(R.layout.public_action_item_save_local_layout)
            )

            else -> CustomViewHolder(
                parent.inflateView(R.layout.public_action_item_custom_layout)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        val actionItem = getItem(position)
        // The when covers every ActionType and has no else branch, so adding a type will not
        // compile until it is given a code here.
        return when (actionItem.type) {
            ActionItem.ActionType.CUSTOM -> VIEW_TYPE_CUSTOM
            ActionItem.ActionType.POLICY -> VIEW_TYPE_POLICY
            ActionItem.ActionType.SAVE_LOCAL -> VIEW_TYPE_SAVE_LOCAL
        }
    }

    private fun getItem(position: Int): ActionItem {
        return dataList[position]
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Inner so that bindItem can read the adapter's dataList through getItem; each holder looks up
     * its views once, on first use.
     */
    abstract inner class BaseActionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconView: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.actionItemIcon)
        }
        val titleView: TextView by lazy {
            itemView.findViewById<TextView>(R.id.actionItemTitle)
        }

        /**
         * Subclasses call this first, so the icon and title are set from the item at the given
         * position.
         */
        override fun bindItem(position: Int) {
            val actionItem = getItem(position)
            iconView.loadImage(actionItem.icon)
            titleView.text = actionItem.title
        }
    }

    inner class CustomViewHolder(itemView: View) : BaseActionViewHolder(itemView) {
        private val contentView: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.actionItemContent)
        }

        init {
            itemView.setOnClickListener {

            }
        }

        override fun bindItem(position: Int) {
            super.bindItem(position)
        }
    }

    inner class PolicyViewHolder(itemView: View) : BaseActionViewHolder(itemView) {
        private val policyGroup: RadioGroup by lazy {
            itemView.findViewById<RadioGroup>(R.id.policyRadiaGroup)
        }

        init {
            policyGroup.setOnCheckedChangeListener { group, checkedId ->

            }
        }

        override fun bindItem(position: Int) {
            super.bindItem(position)
        }
    }

    inner class SaveLocalViewHolder(itemView: View) : BaseActionViewHolder(itemView) {
        private val switchView: Switch by lazy {
            itemView.findViewById<Switch>(R.id.saveLocalSwitch)
        }

        init {
            switchView.setOnCheckedChangeListener { buttonView, isChecked ->

            }
        }

        override fun bindItem(position: Int) {
            super.bindItem(position)
        }
    }

    /**
     * The codes only need to differ from each other, since they are private and matched only
     * within this adapter.
     */
    companion object {
        private const val VIEW_TYPE_CUSTOM = 1
        private const val VIEW_TYPE_POLICY = 2
        private const val VIEW_TYPE_SAVE_LOCAL = 3
    }
}
