/*
 * Adapter over a list of Action entries. It inflates adapter_bottom_action_item for every view
 * type and wraps each view in a TextItemHolder that is bound to this adapter.
 */
package pk.syradex

import android.view.View
import app.adapter2.BaseAdapter2
import app.adapter2.ItemViewHolder
import app.pelnevel.result.Action
import com.iqiyi.ishow.liveroom.R

class BottomActionAdapter(actionList : List<Action>) : BaseAdapter2<Action, ItemViewHolder<BottomActionAdapter, Action>>(actionList) {
    override fun createHolder(v: View, viewType: Int): ItemViewHolder<BottomActionAdapter, Action> {
        return TextItemHolder(v, this)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.adapter_bottom_action_item
    }

}
