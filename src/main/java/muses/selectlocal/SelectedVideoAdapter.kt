/*
 * RecyclerView adapter for the bottom bar's chosen items that reads rows straight from the view
 * model's items list. Each row's close action passes its path to viewModel.onPathChanged; retry
 * and thumbnail clicks do nothing.
 */
package muses.selectlocal

import android.view.View
import android.view.ViewGroup
import app.ext.inflateView
import app.ui.BaseRecyclerAdapter
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.selectvideo.selectlocal.SelectLocalVideoViewModel
import com.iqiyi.muses.ui.selectvideo.selectlocal.SelectedVideoLocalItemView

class SelectedVideoAdapter(
        private val viewModel: SelectLocalVideoViewModel
) : BaseRecyclerAdapter() {

    companion object;

    inner class ItemViewHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder(itemView) {
        /**
         * The listener is set once per holder in init, not on each bind.
         */
        val itemRow: SelectedVideoLocalItemView = itemView.findViewById(R.id.item_root)

        init {
            itemRow.setOnActionClickListener(object : SelectedVideoLocalItemView.OnItemActionListener {
                override fun onRetryClick(path: String) {}

                override fun onCloseClick(path: String) {
                    viewModel.onPathChanged(path)
                }

                override fun onThumbnailClick(view: View, path: String) {}
            })
        }

        /**
         * Indexes viewModel.items directly, so position must stay below the count from
         * getItemCount.
         */
        override fun bindItem(position: Int) {
            itemRow.bind(viewModel.items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = parent.inflateView(R.layout.select_video_selected_local_item_view)
        return ItemViewHolder(v)
    }

    /**
     * The count follows the view model's live list, so the adapter must be notified whenever that
     * list changes.
     */
    override fun getItemCount(): Int = viewModel.items.size
}
