/*
 * Lists NewBieUserInfo rows in item_newbie_greeting. Each holder gets the button text, "打招呼" by
 * default, and the callback that receives the clicked user's id.
 */
package app.mine.tool

import android.view.View
import app.adapter2.BaseAdapter2
import com.iqiyi.ishow.beans.chathost.NewBieUserInfo
import com.iqiyi.ishow.liveroom.R

class GreetingAdapter(val text : String = "打招呼", val callback : (String?) -> Unit) : BaseAdapter2<NewBieUserInfo, GreetingViewHolder>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_newbie_greeting
    }

    override fun createHolder(v: View, viewType: Int): GreetingViewHolder {
        return GreetingViewHolder(v, text, this, callback)
    }

    fun updateData(data: List<NewBieUserInfo>?, needClear : Boolean) {
        // A null list leaves the items as they are; needClear false appends, and the whole list is
        // redrawn in both cases.
        if (data == null) return

        if (needClear) items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
