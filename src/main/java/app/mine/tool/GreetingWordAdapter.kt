/*
 * Lists Content rows in item_greeting_word. Each created holder forwards its edit-click position
 * to the listener set through setListener.
 */
package app.mine.tool

import android.view.View
import app.adapter2.BaseAdapter2
import com.iqiyi.ishow.beans.chathost.Content
import com.iqiyi.ishow.liveroom.R

class GreetingWordAdapter(data: List<Content>) : BaseAdapter2<Content, GreetingWordHolder>(data) {
    override fun createHolder(v: View, viewType: Int): GreetingWordHolder {
        // The holder's lambda reads listener only at click time, so setListener must be called
        // before the first click; an unset lateinit throws.
        var holder = GreetingWordHolder(v, this).apply {
            setListener{
                listener.invoke(it)
            }
        }
        return holder
    }

    fun replaceData(data:List<Content>) {
        // Replaces every item and redraws the whole list.
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_greeting_word
    }

    private lateinit var listener: (Int) -> Unit

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
