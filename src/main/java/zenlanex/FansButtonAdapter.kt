/*
 * Binds each fan-button row. The label and the task tip depend on whether the viewer is a fan, and
 * the button opens the anchor's live room.
 */
package zenlanex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.liveroom.R
import recycler.BaseRecyclerAdapter

class FansButtonAdapter : BaseRecyclerAdapter<FansBtnInfoItem, FansButtonAdapter.FansButtonHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FansButtonHolder {
        val view = inflater.inflate(R.layout.item_fans_btn_info_lg,parent,false)
        return FansButtonHolder(view)
    }

    override fun onBindViewHolder(holder: FansButtonHolder, item: FansBtnInfoItem) {
        holder.bind(item)
    }
    class FansButtonHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val actionButton: TextView= itemView.findViewById(R.id.jalsariaBtn)
        val taskTipView: TextView = itemView.findViewById(R.id.jalsariaTaskTip)
        fun bind(item: FansBtnInfoItem) {
            // Fans see a label about doing tasks in the live room, plus the task tip. Other
            // viewers see a plain go-to-live-room label, and the tip is removed from the layout.
            // Both branches set the visibility, so a recycled holder never keeps the previous
            // row's state.
            if (item.isFans) {
                actionButton.text="去直播间做任务"
                taskTipView.visibility = View.VISIBLE
            } else {
                actionButton.text="前往直播间"
                taskTipView.visibility = View.GONE
            }
            // Opens the anchor's live room with the love group panel shown
            actionButton.setOnClickListener {
                // A new listener replaces the old one on each bind and captures that bind's item,
                // so a recycled view opens the current row's anchor.
                val liveRoomIntent = LiveRoomIntent()
                liveRoomIntent.user_id = item.anchorId
                liveRoomIntent.show_jalsaria = "1"
                QXRoute.toLiveRoomActivity(itemView.context, liveRoomIntent)
            }
        }
    }
}
