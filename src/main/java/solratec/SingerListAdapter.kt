/*
 * List adapter for contest singers that animates changes with DiffUtil. Setting items diffs the
 * kept snapshot against the new list, copies the new list into the snapshot, gives it to the base
 * adapter and then dispatches the updates. Every item is cast to Singer.
 */
package solratec

import adapter.ItemListAdapter
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.iqiyi.ishow.beans.solratec.Singer

class SingerListAdapter(items: List<Any>) : ItemListAdapter(items) {
    private var singers = mutableListOf<Singer>()
    var headerText: String = ""
    var footerText: String = ""
    override var items: List<Any>
        get() = super.items
        set(newItems) {
        // diff against the previous snapshot before replacing it
        val diff = DiffUtil.calculateDiff(
            SingerDiffCallback(
                singers,
                newItems as MutableList<Singer>
            )
        )
        // The snapshot is a separate copy, so a caller mutating the list it passed in cannot
        // change what the next diff compares against.
        singers.clear()
        singers.addAll(newItems as List<Singer>)
        // Base items are replaced before dispatching, so the adapter reports the new sizes when
        // notified.
        super.items = newItems
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Linear scan by userId; returns the first match's position, or -1 when no singer has that id.
     */
    fun indexOfAnchor(uid: String): Int {
        var index = 0
        for (item in items) {
            if (TextUtils.equals((item as Singer).userId, uid)) {
                return index
            }
            index++
        }
        return -1
    }

    class SingerDiffCallback(
        private val oldItems: List<Singer>,
        private val newItems: List<Singer>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return TextUtils.equals(
                oldItems[oldItemPosition].userId,
                newItems[newItemPosition].userId
            )
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (!TextUtils.equals(
                    oldItems[oldItemPosition].score,
                    newItems[newItemPosition].score
                )
            ) return false
            if (!TextUtils.equals(
                    oldItems[oldItemPosition].nickName,
                    newItems[newItemPosition].nickName
                )
            ) return false
            if (oldItems[oldItemPosition].playing != newItems[newItemPosition].playing) return false
            // Only the count of userList is compared, so same-length lists with different members
            // count as unchanged.
            return oldItems[oldItemPosition].userList.size == newItems[newItemPosition].userList.size
        }
    }
}
