/*
 * Keeps the mixed rows of a comment list (comments, titles, footers and other BaseSerializable
 * items) in commentItems and follows every change with the matching RecyclerView notify call; most
 * changes are also passed to i(commentItems). The row adapters read theme and selectedPosition
 * from here.
 */
package ui.comment.adapter

import app.tab.BaseSerializable
import com.iqiyi.ishow.beans.comment.CommentItem
import com.iqiyi.ishow.beans.comment.CommentTheme
import com.iqiyi.ishow.beans.comment.EmptyVideoItem
import com.iqiyi.ishow.beans.calritec.CommentTitleItem
import com.velreren.baselib.utils.CollectionUtils
import nk0.com3

open class CommentListAdapter : com3() {
    private val commentItems = ArrayList<BaseSerializable>()
    /**
     * -1 means no selection; appendItem, insertItem and setItems reset it, since inserted rows
     * shift positions.
     */
    var selectedPosition = -1
    var theme: CommentTheme = CommentTheme.THEME_LIGHT
    fun appendEmptyVideoFooter() {
        if (commentItems.isNotEmpty()) {
            if(commentItems[commentItems.size - 1] is EmptyVideoItem) return
            commentItems.add(EmptyVideoItem())
            notifyDataSetChanged()
        }
    }

    fun appendItem(item: BaseSerializable?) {
        if(item == null) return
        selectedPosition = -1
        commentItems.add(item)
        i(commentItems)
        notifyItemInserted(itemCount - 1)
    }

    fun insertItem(item: BaseSerializable?, position: Int) {
        if(item == null) return
        selectedPosition = -1
        var p = position
        // Out-of-range positions append instead, e.g. size 3 with position 7 or -1 gives p = 3.
        if (position < 0 || position > commentItems.size) {
            p = commentItems.size
        }
        commentItems.add(p, item)
        i(commentItems)
        notifyItemInserted(p)
    }

    fun setItems(dataList: List<BaseSerializable>?, refresh: Boolean) {
        if(dataList == null) return
        selectedPosition = -1
        if (refresh) {
            commentItems.clear()
            c().clear()
        }
        val size = commentItems.size
        commentItems.addAll(dataList)
        i(commentItems)
        // Only an existing list being extended gets a range insert, e.g. 10 rows plus 5 gives
        // notifyItemRangeInserted(10, 5); a refresh or a first load rebinds every row.
        if (size != 0 && !refresh) {
            notifyItemRangeInserted(size, dataList.size)
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Truncates the list from c() at its first CommentTitleItem, e.g. 8 rows with the title at 3
     * removes 5; with no title nothing changes.
     */
    fun removeFromCommentTitle() {
        for (i in 0 until c().size) {
            if (c()[i] is CommentTitleItem) {
                val removed = c().size - i
                c().subList(i, c().size).clear()
                notifyItemRangeRemoved(i, removed)
                return
            }
        }
    }

    fun removeEmptyVideoFooter() {
        if (commentItems.isNotEmpty()) {
            if (commentItems[commentItems.size - 1] is EmptyVideoItem) {
                commentItems.remove(commentItems[commentItems.size - 1])
                // After the removal, size equals the footer's old index, e.g. 5 rows become 4 and
                // position 4 is reported removed.
                notifyItemRemoved(commentItems.size)
            }
        }
    }

    fun insertComments(list: List<CommentItem>, startPos: Int) {
        if (CollectionUtils.isEmpty(list)) return
        // startPos must be within 0..size, or ArrayList.addAll throws IndexOutOfBoundsException.
        commentItems.addAll(startPos, list)
        i(commentItems)
        notifyItemRangeInserted(startPos, list.size)
    }

    fun removeItem(pos: Int) {
        if (CollectionUtils.isEmpty(commentItems)) {
            return
        }
        if (pos >= 0 && pos < commentItems.size) {
            commentItems.removeAt(pos)
            i(commentItems)
            notifyItemRemoved(pos)
        }
    }

    fun getCommentItem(position: Int): CommentItem? {
        return if (commentItems[position] is CommentItem) commentItems[position] as CommentItem else null
    }

    fun indexOfItem(item: BaseSerializable?): Int {
        return commentItems.indexOf(item)
    }
}
