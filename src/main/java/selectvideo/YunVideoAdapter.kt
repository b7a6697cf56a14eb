/*
 * Extends the base adapter for a list that mixes section titles, normal video cells and one
 * trailing footer. getItemViewType sends items with a non-empty modeTitle to a title holder, other
 * items to the inherited ItemViewHolder, and the extra last position to a footer whose text
 * follows loadMoreListener. getItem narrows results to YunVideoItem, so an entry of another class
 * reads as null.
 */
package selectvideo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ext.inflateView
import app.ext.loadImage
import app.scroll.LoadMoreScrollListener
import app.ui.BaseRecyclerAdapter.BaseViewHolder
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.YunVideoItem
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel

class YunVideoAdapter(
    viewModel: VideoListViewModel,
    dataList: List<MediaItem>,
    private val dataSource: Int
) :
    BaseVideoAdapter(viewModel) {

    private val dataList: List<MediaItem> = dataList

    override fun getDataList(): List<MediaItem> = dataList

    override fun getItemLayoutResId() = R.layout.select_video_yun_item_layout

    var loadMoreListener: LoadMoreScrollListener? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is ItemViewHolder) {
            // Only item holders get the title text, and it is set after the base binding.
            holder.itemView.findViewById<TextView>(R.id.tv_video_title_text).text =
                getItem(position)?.name
        }
    }

    companion object YunVideoAdapterFactory {
        const val TYPE_TITLE = 1

        const val TYPE_NORMAL = 2

        const val TYPE_FOOT = 3
    }

    override fun getItemViewType(position: Int): Int {

        // The footer sits at dataList.size because getItemCount adds one, and it is answered here
        // before getItem is consulted. Example: with 4 items, positions 0 to 3 are content and 4
        // is the footer.
        if (position >= dataList.size || position < 0) return TYPE_FOOT

        return getItem(position)?.run {

            if (this.modeTitle.isNotEmpty())
                TYPE_TITLE
            else {
                TYPE_NORMAL
            }
        } ?: TYPE_FOOT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_TITLE -> RecommendTitleViewHolder(parent.inflateView(R.layout.select_video_yun_title_layout))
            TYPE_FOOT -> FootViewHolder(parent.inflateView(R.layout.select_video_item_foot))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemCount() = super.getItemCount() + 1

    override fun onItemClick(item: MediaItem) {
        super.onItemClick(item)
    }

    override fun loadImage(any: Any, into: ImageView) =
        into.loadImage(any)

    inner class FootViewHolder(footView: View) : BaseViewHolder(footView) {

        internal val footText by lazy {
            footView.findViewById<TextView>(R.id.video_list_foot_tv)
        }

        override fun bindItem(position: Int) {
            // dismissLoading is always called first. When shouldLoadMore is true, the loading text
            // replaces the no-more text; with no listener, the text is left as it was.
            loadMoreListener?.let {
                if (!it.dismissLoading()) footText.text = "没有更多了"
                if (it.shouldLoadMore) footText.text = "正在加载..."
            }
        }
    }

    inner class RecommendTitleViewHolder(titleView: View) : BaseViewHolder(titleView) {
        private val tvRecommendTitle by lazy {
            titleView.findViewById<TextView>(R.id.sv_recommend_title)
        }

        override fun bindItem(position: Int) {

            tvRecommendTitle.text = getItem(position)?.modeTitle

        }
    }

    /**
     * 重写 getItem 以支持返回 YunVideoItem
     */
    override fun getItem(position: Int): YunVideoItem? {
        // A non-YunVideoItem entry becomes null here, so getItemViewType treats it as a footer and
        // bindItem skips it.
        return super.getItem(position) as? YunVideoItem
    }
}
