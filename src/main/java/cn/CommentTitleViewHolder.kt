/*
 * Binds a comment-section header row: it puts the comment total into a formatted title and shows
 * or hides an empty-state view below it. The status view's empty text and alphas are set once,
 * when the holder is created. bind stores the item so refreshTitle can run again later against it,
 * and bind must run first because titleItem is lateinit.
 */
package cn

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.beans.calritec.CommentTitleItem
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.CommonPageStatusView

class CommentTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val titleView: AppCompatTextView
    @JvmField
    val statusView: CommonPageStatusView

    lateinit var titleItem: CommentTitleItem

    init {
        titleView = itemView.findViewById(R.id.tv_title)
        statusView = itemView.findViewById(R.id.status_view)
        statusView.setEmptyText(R.string.small_video_comment_empty)
        statusView.setEmptyMsgTVAlpha(0.5f)
        statusView.setEmptyStatusIVAlpha(0.5f)
    }

    fun bind(titleItem: CommentTitleItem) {
        this.titleItem = titleItem
        refreshTitle()
    }

    fun refreshTitle() {
        // A negative total is clamped, so -3 is shown as 0.
        val commentCount = if (titleItem.totalCount > 0) titleItem.totalCount else 0
        titleView.text = itemView.resources.getString(R.string.text_moment_detail_title, commentCount)
        // The empty state shows only when there are no counted comments and none under audit.
        if (commentCount <= 0 && titleItem.auditingCount <= 0) {
            statusView.showEmpty()
        } else {
            statusView.hide()
        }
    }
}
