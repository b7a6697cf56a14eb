/*
 * Binds UserLevelItem rows that show a user's level progress. onCreateViewHolder inflates the row,
 * and LevelInfoHolder.bind derives every text and bar value from the item's info. Two notices
 * share the row, a decrease message and a top-level message, and bind makes sure at most one of
 * them is visible.
 */
package zenlanex

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.liveroom.R
import recycler.BaseRecyclerAdapter

class LevelInfoAdapter : BaseRecyclerAdapter<UserLevelItem, LevelInfoAdapter.LevelInfoHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LevelInfoHolder {
        val view = inflater.inflate(R.layout.item_userinfo_lg, parent, false)
        return LevelInfoHolder(view)
    }

    override fun onBindViewHolder(holder: LevelInfoHolder, data: UserLevelItem) {
        holder.bind(data)
    }

    class LevelInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val decreaseDesTv: TextView = itemView.findViewById(R.id.decrease_des_tv)
        val maxDesTv: TextView = itemView.findViewById(R.id.max_des_tv)
        val startLevel: TextView = itemView.findViewById(R.id.start_level)
        val endLevel: TextView = itemView.findViewById(R.id.end_level)
        val levelProgress: ProgressBar = itemView.findViewById(R.id.pb_group_level_progress)
        val leftExp: TextView = itemView.findViewById(R.id.left_exp)
        val maxExp: TextView = itemView.findViewById(R.id.max_exp)

        fun bind(data: UserLevelItem) {
            // When there is a decrease message and no experience left, the second check below runs
            // afterwards and hides the decrease text, so the top-level notice wins.
            if (!TextUtils.isEmpty(data.info.decr_msg)) {
                decreaseDesTv.visibility = View.VISIBLE
                maxDesTv.visibility = View.GONE
                decreaseDesTv.text = data.info.decr_msg
            } else {
                decreaseDesTv.visibility = View.GONE
            }
            if (data.info.left_experience == 0) {
                maxDesTv.visibility = View.VISIBLE
                decreaseDesTv.visibility = View.GONE
                maxDesTv.text = "达到最高级LV" + data.info.level + "啦！鉴定为真爱"
                endLevel.setTextColor(endLevel.context.resources.getColor(R.color.app_text_secondary_color))
            } else {
                endLevel.setTextColor(Color.parseColor("#999999"))
                maxDesTv.visibility = View.GONE
            }
            startLevel.text = "Lv" + data.info.level
            endLevel.text = "Lv" + data.info.next_level
            // The bar's total is earned plus remaining experience: with 800 earned and 200 left,
            // max is 1000 and progress is 800, and maxExp shows the same 1000.
            levelProgress.max = data.info.left_experience + data.info.user_experience
            levelProgress.progress = data.info.user_experience
            // The remaining-amount text is still set on the next line but stays hidden once
            // nothing is left, including negative values.
            leftExp.visibility = if (data.info.left_experience <= 0) View.GONE else View.VISIBLE
            leftExp.text = "升级还需要${data.info.left_experience}真爱值"
            maxExp.text = "${data.info.left_experience + data.info.user_experience}真爱值"
        }
    }
}
