/*
 * Binds title rows that show a lit or unlit status. The description shows only while a row is
 * unlit, and a top margin can push the divider down.
 */
package zenlanex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.DimenUtils
import recycler.BaseRecyclerAdapter

class TitleItemAdapter : BaseRecyclerAdapter<TitleItem, TitleItemAdapter.TitleItemHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TitleItemHolder {
        val layout = inflater.inflate(R.layout.item_title_lg_item,parent,false)
        return TitleItemHolder(layout)
    }

    override fun onBindViewHolder(holder: TitleItemHolder, item: TitleItem) {
        holder.bind(item)
    }
    class TitleItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusText = itemView.findViewById<TextView>(R.id.status)
        val descText = itemView.findViewById<TextView>(R.id.desc)
        val dividerView = itemView.findViewById<LinearLayout>(R.id.divider)
        fun bind(data: TitleItem) {
            //是否点亮
            statusText.text = if (data.active) "已点亮" else "待点亮"
            // Active rows read as lit and hide the description. Inactive rows read as waiting to
            // be lit and show it.
            descText.visibility = if (data.active) View.GONE else View.VISIBLE

            // The cast needs the divider's parent to be a FrameLayout; otherwise it throws
            // ClassCastException.
            val layoutParams: FrameLayout.LayoutParams =
                dividerView.layoutParams as FrameLayout.LayoutParams
            //是否出现上间距
            layoutParams.topMargin = if (data.hasTopMargin)
                DimenUtils.dpToPx(itemView.context, 10f)
            else 0
            // The margin is set back to 0 when it is not wanted, so a recycled row loses an
            // earlier 10 dp gap. Assigning the params again makes the view lay out with the new
            // margin.
            dividerView.layoutParams = layoutParams
        }
    }

}
