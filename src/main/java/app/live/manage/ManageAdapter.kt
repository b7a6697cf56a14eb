/*
 * Binds a mixed list of RoomAdminItem and RoomBanUserItem objects into item_live_manage rows, each
 * with a name, an optional visit-age label and a revoke button. All rows sit in one untyped list
 * that setUsers fills and removeUser shrinks, and each change is followed by a full
 * notifyDataSetChanged. Tapping revoke hands the row's userId to the listener, with the role for
 * admin rows and null for banned-user rows, so the caller decides what to do and can then call
 * removeUser.
 */
package app.live.manage

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.model.RoomAdminItem
import com.iqiyi.melmetor.model.RoomBanUserItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ManageAdapter(val context: Context, val listener: (userId: String, role: String?) -> Unit) :
        RecyclerView.Adapter<ManageAdapter.ManageViewHolder>() {

    /**
     * Holds both item types in display order; onBindViewHolder and removeUser branch on each
     * entry's runtime type.
     */
    private val items: MutableList<Any> = mutableListOf()

    /**
     * Turns a "yyyy-MM-dd" visit date into "今天来过" or "N天/N个月前来过", with the leading part colored.
     * Returns null when the date can't be parsed.
     */
    fun formatWatchTime(source: String?): SpannableString? {
        // A new formatter is built on each call; parsing "" or null throws inside runCatching, so
        // both give null.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        return runCatching {
            val watchDate = Calendar.getInstance().apply { time = dateFormat.parse(source) }
            val todayDateStr = dateFormat.format(Date(System.currentTimeMillis()))
            // Formatting today and parsing it back drops the time of day, so both calendars sit at
            // midnight and the gap below is whole days.
            val today = Calendar.getInstance().apply { time = dateFormat.parse(todayDateStr) }
            val numberText: String
            val suffixText: String

            if (watchDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    watchDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                numberText = "今天"
                suffixText = "来过"
            } else {
                // The millisecond gap divided by one day, truncated: a visit three days back gives
                // 3, shown as "3天前来过".
                val duration = (today.timeInMillis - watchDate.timeInMillis) / (1000 * 60 * 60 * 24)
                // Up to 30 days stays in days; beyond that, whole 30-day months by integer
                // division: 45 days gives 45/30 = 1, "1个月前来过", and 59 days still gives 1.
                numberText = if (duration <= 30) {
                    "${duration}天"
                } else {
                    "${duration / 30}个月"
                }
                suffixText = "前来过"
            }

            SpannableString(numberText + suffixText).also {
                // Only the number part, or 今天, is colored; INCLUSIVE_EXCLUSIVE extends the span to
                // text inserted at its start but not at its end.
                it.setSpan(ForegroundColorSpan(0xFFBD67FF.toInt()), 0, numberText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }.getOrNull()
    }

    override fun onBindViewHolder(holder: ManageViewHolder, position: Int) {
        val item = items[position]
        when {
            item is RoomAdminItem -> {
                // The trailing drawable appears only when role is "8"; passing 0 otherwise clears
                // an icon left by a recycled row.
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if ("8" == item.role) R.drawable.ic_admin_temporary else 0, 0)
                holder.nameView.text = item.nickname ?: ""
                holder.watchTimeView.visibility = View.VISIBLE
                // A missing or unparseable visit time shows empty text; the view stays visible.
                holder.watchTimeView.text = formatWatchTime(item.visitTime ?: "") ?: ""
                // The listener is set again on every bind, so a recycled view never reports the
                // previous row's user.
                holder.revokeView.setOnClickListener { listener(item.userId, item.role) }
            }

            item is RoomBanUserItem -> {
                holder.nameView.text = item.nickname ?: ""
                // Ban rows pass a null role, which lets the listener tell them apart from admin
                // rows.
                holder.revokeView.setOnClickListener { listener(item.userId, null) }
            }
        }
    }

    /**
     * Removes the first entry whose userId matches, tracking its position with a manual index; the
     * break right after removeAt ends the loop before the iterator runs over the changed list. An
     * unknown userId leaves the list unchanged and sends no notification.
     */
    fun removeUser(userId: String?) {
        var index = 0
        for (item in items) {
            when {
                item is RoomAdminItem -> {
                    if (userId == item.userId) {
                        items.removeAt(index)
                        notifyDataSetChanged()
                        break
                    }
                }

                item is RoomBanUserItem -> {
                    if (userId == item.userId) {
                        items.removeAt(index)
                        notifyDataSetChanged()
                        break
                    }
                }

                else -> break
            }
            index++
        }
    }

    /**
     * With refresh false the users are appended to the current rows; with refresh true they
     * replace them.
     */
    fun setUsers(users: ArrayList<out Any>, refresh: Boolean = false) {
        if (refresh) {
            items.clear()
        }
        items.addAll(users)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_live_manage, parent, false)
        return ManageViewHolder(itemView)
    }

    class ManageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.manage_user_name)
        val watchTimeView: TextView = itemView.findViewById(R.id.manage_watch_time)
        val revokeView: TextView = itemView.findViewById(R.id.manage_revoke_user)
    }
}
