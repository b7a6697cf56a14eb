/*
 * Shows one Content row as a two-digit number, the content text and an edit button that reports
 * the row's position to the listener.
 */
package app.mine.tool

import android.view.View
import android.widget.TextView
import com.iqiyi.ishow.beans.chathost.Content
import com.iqiyi.ishow.liveroom.R
import app.adapter2.ItemViewHolder

class GreetingWordHolder(val rootView: View, val adapter: GreetingWordAdapter) : ItemViewHolder<GreetingWordAdapter, Content>(rootView, adapter) {
    var indexView: TextView = itemView.findViewById(R.id.tv_no)
    var contentView: TextView = itemView.findViewById(R.id.tv_content)
    var editView: TextView = itemView.findViewById(R.id.tv_edit_words)
    private lateinit var listener: (Int) ->Unit


    override fun bindItem(item: Content?, pos: Int) {
        super.bindItem(item, pos)

        // The zero-based position is shown one-based and zero-padded: pos 0 gives "01", pos 9
        // gives "10", pos 99 gives "100".
        val index = String.format("%02d", pos + 1)
        indexView.setText(index)
        contentView.setText(item?.content)
        editView.setOnClickListener {
            // The position captured at bind is reported; listener must be set before any click,
            // since it is lateinit.
            listener.invoke(pos)
        }
    }

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

}
