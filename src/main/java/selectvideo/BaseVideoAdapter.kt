/*
 * Provides a shared RecyclerView adapter for media-picking grids. Subclasses supply the item list
 * and the item layout. This class builds ItemViewHolders, binds duration, thumbnail and selection
 * overlays, and routes taps. A tap on the thumbnail passes a media-type check and then reaches
 * onItemClick, which chooses a VideoListViewModel post by selectMode. Selection changes can arrive
 * as a Payload, so only the overlays are redrawn; the shared view model holds both the selected
 * state and the accepted media type.
 */
package selectvideo

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.ext.formatDuration
import app.ext.inflateView
import app.ext.loadImage
import app.ext.showToast
import app.ui.BaseRecyclerAdapter
import app.ui.BaseRecyclerAdapter.BaseViewHolder
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel

abstract class BaseVideoAdapter(private val viewModel: VideoListViewModel) : BaseRecyclerAdapter() {

    enum class SelectMode {
        // 单选模式
        SINGLE,
        MULTIPLE,
        // 多选再次单选模式
        MULTIPLE_SINGLE
    }

    enum class ListMode {
        SINGLE,
        MULTIPLE,
    }

    /**
     * Read on every click in onItemClick, so a change takes effect on the next tap without
     * rebinding.
     */
    var selectMode = SelectMode.MULTIPLE_SINGLE
    var listMode = ListMode.MULTIPLE

    abstract fun getDataList(): List<MediaItem>

    @LayoutRes
    abstract fun getItemLayoutResId(): Int

    data class Payload(
        val type: String,
        val data: Any?
    )

    open fun getItem(position: Int): MediaItem? {
        /**
         * Checked against itemCount, so RecyclerView's NO_POSITION (-1) or a stale index yields
         * null and callers skip the item.
         */
        return if (position < 0 || itemCount <= position) null else getDataList()[position]
    }

    open fun loadImage(any: Any, into: ImageView) =
        into.loadImage(any)

    @SuppressLint("NewApi")
    override fun onBindViewHolder(
        holder: BaseViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // With no payloads the whole item is bound. When the first payload is a Payload of type
        // payload_set_select, only an ItemViewHolder's overlays change, leaving thumbnail and
        // duration as they are. A non-empty list whose first entry is not a Payload matches no
        // branch and leaves the holder untouched.
        when {
            // 首次进入，直接更新全部数据
            payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
            // 只更新当前位置的选中状态
            payloads[0] is Payload -> {
                val payload = payloads[0] as Payload
                if (payload.type == "payload_set_select" && holder is ItemViewHolder) {
                    getItem(position)?.let { holder.updateSelection(it) }
                }
            }
        }
    }

    open fun onItemClick(item: MediaItem) {

        // Example: in SINGLE a tap posts a capture. In MULTIPLE_SINGLE a tap on an already
        // selected item posts its path, while an unselected item opens preview. In MULTIPLE every
        // tap opens preview.
        if (selectMode == SelectMode.SINGLE) {
            viewModel.postCaptureItem(item)
        } else if (viewModel.isItemSelected(item) && selectMode == SelectMode.MULTIPLE_SINGLE) {
            viewModel.postSelectedPath(item.pathOrThumbnail)
        } else {
            viewModel.postPreviewItem(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ItemViewHolder(parent.inflateView(getItemLayoutResId()))
    }

    // 支持的资源类型
    private fun isMatchingType(item: MediaItem) =
        viewModel.mediaType == MediaType.LOCAL_ALL || item.mediaType == viewModel.mediaType

    override fun getItemCount() = getDataList().size

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val thumbnail: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_thumbnail) }

        private val preview: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_preview) }

        private val durationText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_video_duration)
        }

        private val disabledShadow: View by lazy {
            itemView.findViewById<View>(R.id.disabled_shadow)
        }

        private val selectedShadow: View by lazy {
            itemView.findViewById<View>(R.id.selected_shadow)
        }

        init {
            //初始化点击事件
            thumbnail.setOnClickListener {
                // The position is read at click time, so the tap matches the item now shown. An
                // item whose type differs from the view model's (unless that is LOCAL_ALL) shows a
                // toast and never reaches onItemClick.
                getItem(adapterPosition)?.apply {
                    when {
                        isMatchingType(this) -> onItemClick(this)
                        else ->
                            itemView.context?.showToast("暂不支持选择该类型素材")
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        override fun bindItem(position: Int) {
            val mediaItem = getItem(position) ?: return
            updateDuration(mediaItem)   //初始化媒体时长
            loadThumbnail(mediaItem)     //加载视频缩略图
            updateSelection(mediaItem) //更新选择状态显示
        }

        /**
         * 更新选中状态
         */
        internal fun updateSelection(item: MediaItem) {

            // 更新选中态
            selectedShadow.isVisible = viewModel.isItemSelected(item)

            // 更新不支持选择的状态
            disabledShadow.isVisible = !isMatchingType(item)
        }

        /**
         * 更新视频时长信息
         */
        private fun updateDuration(mediaItem: MediaItem) {

            // Non-video items get an empty string, so a recycled holder does not keep the previous
            // item's duration.
            durationText.text =
                if (mediaItem.mediaType == MediaType.LOCAL_VIDEO) mediaItem.duration.formatDuration() else ""
        }

        /**
         * 加载视频封面
         */
        private fun loadThumbnail(mediaItem: MediaItem) {
            val source = mediaItem.pathOrThumbnail
            loadImage(source, thumbnail)
        }

    }

    companion object BaseVideoAdapterFactory
}
