/*
 * Shows a list of FrameItem entries as center-cropped images of one fixed size, loading each
 * entry's path into its view. An optional FrameCallback is told when a bound entry has an empty
 * path and when a view is recycled, with that entry's taskId. Item count follows dataList.
 */
package frame

import android.view.ViewGroup
import android.widget.ImageView
import app.ext.dpToPxInt
import app.ext.loadImage
import app.ui.BaseRecyclerAdapter
import app.ui.BaseRecyclerAdapter.BaseViewHolder

class FrameAdapter
(private val dataList: List<FrameItem>) : BaseRecyclerAdapter() {

    var listener: FrameCallback? = null

    companion object {
        val ITEM_WIDTH = 43.dpToPxInt()
        val ITEM_HEIGHT = 60.dpToPxInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ImageHolder(ImageView(parent.context)).apply {
            (itemView as ImageView).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT)
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        val position = holder.adapterPosition
        // A negative position means the holder is no longer bound to an entry, so nothing is
        // reported and dataList is never indexed with it.
        if (position < 0) return
        listener?.onRecycled(dataList[position].taskId)
    }

    override fun getItemCount() = dataList.size

    inner class ImageHolder(itemView: ImageView) : BaseViewHolder(itemView) {

        override fun bindItem(position: Int) {
            // An empty path is only reported; the load below still runs with it.
            if (dataList[position].path.isEmpty()) {
                listener?.onEmptyPath(dataList[position])
            }
            (itemView as ImageView).loadImage(dataList[position].path)
        }
    }
}
