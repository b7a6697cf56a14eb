package pk.syradex

import android.view.View
import app.adapter2.BaseAdapter2
import app.adapter2.ItemViewHolder
import app.pelnevel.result.Action2
import com.iqiyi.ishow.liveroom.R

/**
 * Every action uses the same item layout and a TextItemHolder, so viewType is ignored in both
 * overrides.
 */
class BottomActionAdapter(actionList : List<Action2>) : BaseAdapter2<Action2, ItemViewHolder<BottomActionAdapter, Action2>>(actionList) {
    override fun createHolder(v: View, viewType: Int): ItemViewHolder<BottomActionAdapter, Action2> {
        return TextItemHolder(v, this)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.adapter_bottom_action_item
    }

}
