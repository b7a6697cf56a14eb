/*
 * Extends the base video adapter so that items come from the view model's mediaItems. A
 * CAMERA_ICON entry gets its own holder, and every other view type is left to the base adapter.
 * getItemViewType maps each item's media type to one of the two constants that
 * createItemViewHolder switches on.
 */
package selectvideo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ext.inflateView
import app.ui.BaseRecyclerAdapter
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel

/**
 * 本地视频列表适配器
 *
 */
class LocalVideoAdapter(private val viewModel: VideoListViewModel) : BaseVideoAdapter(viewModel) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.BaseViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.BaseViewHolder {
        return when (viewType) {
            ITEM_FIRST_CAMERA_ICON -> {
                CameraIconViewHolder(parent.inflateView(R.layout.select_video_capture_item_layout))
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun getDataList(): List<MediaItem> {
        return viewModel.mediaItems
    }

    override fun getItemLayoutResId(): Int {
        return R.layout.select_video_local_item_layout
    }

    override fun getItemViewType(position: Int): Int {
        // Example: an item whose mediaType is CAMERA_ICON yields 1, and any other item yields 2.
        return if (getDataList()[position].mediaType == MediaType.CAMERA_ICON) ITEM_FIRST_CAMERA_ICON else ITEM_DEFAULT
    }

    /**
     * 第一个摄像头icon的viewHolder
     */
    inner class CameraIconViewHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder(itemView) {
        /**
         * 摄像头图标
         */
        val cameraIconView: TextView by lazy {
            // Looked up once, on first access, which happens in init.
            itemView.findViewById<TextView>(R.id.tv_camera_icon)
        }

        init {
            cameraIconView.setOnClickListener {
                // A click enables selection only on the first page with an empty list, and
                // disables it otherwise.
                viewModel.setSelectEnabled(viewModel.isFirstPage && viewModel.isListEmpty)
            }
        }

        override fun bindItem(position: Int) {
            // The type is checked again because bindItem only receives a position.
            if (getItemViewType(position) == ITEM_FIRST_CAMERA_ICON) {
                // The selected state follows the same first-page, empty-list condition used by the
                // click handler.
                cameraIconView.isSelected = (viewModel.isFirstPage && viewModel.isListEmpty)
            }
        }
    }

    companion object {
        const val ITEM_FIRST_CAMERA_ICON = 1
        const val ITEM_DEFAULT = 2
    }
}
