/*
 * Lets the user long-press a song row and drag it up or down to reorder, but only while the
 * attached SongListAdapter2 is in mode 1. During a drag, onMove reorders the adapter's songs list
 * in place and tells the adapter about the move. When the drag ends, clearView passes the whole
 * reordered list to the PlaylistViewModel. Swiping is never enabled.
 */
package app.songlist

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.playlist.PlaylistViewModel
import java.util.Collections

class SongDragCallback(private val viewModel: PlaylistViewModel) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val adapter = recyclerView.adapter as? SongListAdapter2

        var dragFlag = 0

        // If the adapter is in any other mode, or is not a SongListAdapter2, no drag flags are
        // set, so rows cannot be dragged. Swipe flags are always zero.
        if (adapter?.mode == 1) {
            //支持上下拖拽
            dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }

        return makeMovementFlags(dragFlag, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        if (recyclerView.adapter == null) {
            return true
        }

        //拖动的item位置
        val fromPosition = viewHolder.adapterPosition

        //目标位置
        val toPosition = target.adapterPosition

        val list = (recyclerView.adapter as? SongListAdapter2)?.songs.orEmpty()

        if (list.isEmpty()) {
            return true
        }

        // Swapping neighbours one step at a time moves the dragged song to toPosition and slides
        // the songs in between by one place: moving 1 to 3 in [A,B,C,D] gives [A,C,B,D], then
        // [A,C,D,B].
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(list, i, i - 1)
            }
        }

        //交换位置后，通知adapter 刷新
        recyclerView.adapter?.notifyItemMoved(fromPosition, toPosition)

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        //左右滑动时触发
    }

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return true
    }

    override fun isLongPressDragEnabled(): Boolean {
        //控制是否可以长按进行拖动
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // This runs after the drag is released, so the view model receives only the final order
        // and not every intermediate step.
        val list = (recyclerView.adapter as? SongListAdapter2)?.songs.orEmpty()
        if (list.isNotEmpty()) {
            viewModel.setPlaylist(list)
        }
    }
}
