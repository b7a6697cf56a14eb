/*
 * Loads and extends a reply thread for one source through shortvideoGetComments and
 * shortvideoCreateComment, and keeps the base presenter's shared comments list in display order.
 * loadComments fetches pages of 20 and flattens each top-level comment into display rows.
 * loadCommentsAround fetches pages of 5 anchored on one comment id and inserts them at a
 * caller-given position. postReply splices a newly created comment into the same list. Load
 * callbacks go through the timestamp check so that a newer load can supersede an older one, while
 * reply callbacks only check that the fragment is still attached.
 */
package app.comment

import android.os.SystemClock
import androidx.fragment.app.Fragment
import app.base2.ErrorCallback
import app.base2.ResponseCallback
import app.feed4.FragmentListLoader
import app.net2.ApiHolder
import app.network4.ApiPathUtils
import app.notify.NotificationCenter
import com.iqiyi.ishow.beans.comment.CommentBean
import com.iqiyi.ishow.beans.comment.CommentIntent
import com.iqiyi.ishow.beans.comment.CommentItem
import com.iqiyi.ishow.beans.comment.CommentSourceModel
import com.iqiyi.ishow.beans.comment.EndVideoItem
import com.iqiyi.ishow.beans.comment.MoreCommentItem
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.qxcommon.R
import com.iqiyi.ishow.utils.StringUtils
import com.velreren.baselib.utils.CollectionUtils
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChildCommentPresenter(fragment: Fragment) : CommentBasePresenter(fragment) {

    var childPage = 0

    override fun loadComments(
        sourceModel: CommentSourceModel?,
        refresh: Boolean,
        success: ResponseCallback<CommentBean>?,
        failure: ErrorCallback?
    ) {
        if (sourceModel == null) return
        this.sourceModel = sourceModel
        // Each load stamps the shared timestamp and keeps its own copy in time. The callbacks pass
        // both to shouldUpdate and discard the result when it returns true, so a later load can
        // supersede one still in flight.
        timestamp = SystemClock.elapsedRealtime()
        val time = timestamp
        // The requested page is a local value, and the page field is advanced only in onResponse.
        // A failed request therefore leaves the field unchanged, and the next call asks for the
        // same page again. For example, page 2 with refresh false requests page 3.
        val page = if (refresh) 1 else page + 1
        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoGetComments(
                sourceModel.videoId,
                sourceModel.picTextId,
                "",
                page,
                20
            ).enqueue(object : Callback<ApiResponse<CommentBean>> {
                override fun onFailure(call: Call<ApiResponse<CommentBean>>, t: Throwable) {
                    if (shouldUpdate(timestamp, time)) return
                    failure?.error(null)
                }

                override fun onResponse(
                    call: Call<ApiResponse<CommentBean>>,
                    response: Response<ApiResponse<CommentBean>>
                ) {
                    if (shouldUpdate(timestamp, time)) return
                    val isHttpSuccess = FragmentListLoader.isValidResponse(response)
                    if (isHttpSuccess) {
                        val model = response.body()!!.data
                        this@ChildCommentPresenter.page = if (refresh) 1 else this@ChildCommentPresenter.page + 1
                        hasMore = model.has_more == 1
                        if (refresh) {
                            // A refresh discards every row, including rows added by
                            // loadCommentsAround or postReply, before this page is added.
                            comments.clear()
                        }
                        val subList =
                            mutableListOf<CommentItem>()
                        // Each comment becomes one row. A comment with sub comments becomes itself
                        // plus its first sub comment, and also a MoreCommentItem when sub_count is
                        // above 1. For example, sub_count 3 yields three rows and sub_count 1
                        // yields two.
                        for (comment in model.comments) {
                            if (CollectionUtils.isEmpty(comment.subComments)) {

                                subList.add(comment)
                            } else {
                                subList.add(comment)
                                subList.add(comment.subComments[0])
                                if (comment.sub_count > 1) {

                                    subList.add(MoreCommentItem(comment))
                                }
                            }
                        }
                        model.comments = subList
                        comments.addAll(model.comments)
                        // The end item is appended after the rows were copied into comments, so it
                        // appears only in the model handed to success and not in the shared list.
                        if (appendEndItem()) {
                            model.comments.add(EndVideoItem.END_ITEM)
                        }
                        // The selection is applied only on refresh, and it is searched in this
                        // page's flattened rows. Because the list was just cleared, these rows
                        // match the start of comments. The id is then cleared so it is used only
                        // once.
                        val selectedComment = selectedComment?.takeIf { selectedComment?.isNotEmpty() == true && refresh }
                        if (selectedComment != null) {
                            for (i in model.comments.indices) {
                                if (selectedComment == model.comments[i].comment_id) {
                                    selectedIndex = i
                                    break
                                }
                            }
                            this@ChildCommentPresenter.selectedComment = ""
                        }
                        success?.response(model)
                        // The dispatch runs after success, carrying the server's commentCount and
                        // the source's qipuId.
                        NotificationCenter.getInstance().dispatch(
                            R.ViewIds.EVENT_SHORT_VIDEO_SEND_DELETE_COMMENT,
                            model.commentCount,
                            sourceModel.qipuId
                        )
                    } else {
                        failure?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }
            })
    }


    override fun loadCommentsAround(
        sourceModel: CommentSourceModel?,
        commentId: String,
        insertPos: Int,
        success: ResponseCallback<CommentBean>?,
        failure: ErrorCallback?
    ) {
        // Returns without invoking either callback when there is no source or the anchor id is
        // blank.
        if (sourceModel == null || StringUtils.isBlank(commentId)) return
        this.sourceModel = sourceModel
        timestamp = SystemClock.elapsedRealtime()
        val time = timestamp
        // positionCache maps each anchor comment id to the next page to request, and an id not in
        // the cache starts at 1. page is a captured var so that the callback can advance it.
        var page = positionCache[commentId] ?: 1
        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoGetComments(
                sourceModel.videoId,
                sourceModel.picTextId,
                commentId,
                page,
                5
            ).enqueue(object : Callback<ApiResponse<CommentBean>> {
                override fun onFailure(call: Call<ApiResponse<CommentBean>>, t: Throwable) {
                    if (shouldUpdate(timestamp, time)) return
                    failure?.error(null)
                }

                override fun onResponse(
                    call: Call<ApiResponse<CommentBean>>,
                    response: Response<ApiResponse<CommentBean>>
                ) {
                    if (shouldUpdate(timestamp, time)) return
                    val isHttpSuccess = FragmentListLoader.isValidResponse(response)
                    if (isHttpSuccess) {
                        val model = response.body()!!.data
                        model.currChildPage = page
                        var pos = insertPos
                        var currentComments = comments
                        // Only on the first page, the first returned item is dropped before
                        // conversion.
                        if (page == 1) {
                            if (model.comments.size > 0) {
                                model.comments.removeAt(0)
                            }
                        }
                        val effectComments = mutableListOf<CommentItem>()
                        for (item in model.comments) {
                            effectComments.add(item.convert2ChildComment())
                        }
                        // removeAll compares against the whole shared list by equals, so rows
                        // already shown are not inserted twice. The remaining rows are inserted as
                        // a block at insertPos, which must lie in 0..comments.size or addAll
                        // throws.
                        effectComments.removeAll(currentComments)
                        model.comments = effectComments
                        currentComments.addAll(pos, model.comments)
                        // Unlike loadComments, this search covers the whole shared list and does
                        // not depend on a refresh.
                        val selectedComment = selectedComment?.takeIf { it.isNotEmpty() }
                        if (selectedComment != null) {
                            for (i in currentComments.indices) {
                                if (selectedComment == currentComments[i].comment_id) {
                                    selectedIndex = i
                                    break
                                }
                            }
                            this@ChildCommentPresenter.selectedComment = ""
                        }
                        success?.response(model)
                        // The cache advances only after a valid response, so a failure retries the
                        // same page. For example, the first call for an id requests page 1 and
                        // stores 2, and the next call requests page 2 and stores 3.
                        page += 1;
                        this@ChildCommentPresenter.positionCache[commentId] = page
                    } else {
                        failure?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }
            })
    }

    override fun applyIntent(commentIntent: CommentIntent?) {
        super.applyIntent(commentIntent)
    }

    override fun postReply(
        replyComment: CommentItem?,
        content: String?,
        position: Int,
        veInfo: String?,
        success: ResponseCallback<CommentItem>?,
        failure: ErrorCallback?
    ) {
        if (sourceModel == null || StringUtils.isBlank(content)) return
        // An empty id is sent when there is no replyComment. When recpb is null, poolId falls back
        // to normal and modelId to an empty string.
        val id: String = replyComment?.comment_id ?: ""
        val model = sourceModel
        val recpb = model!!.recpb
        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoCreateComment(
                id,
                content,
                model.videoId,
                model.picTextId,
                model.qipuId,
                recpb?.poolId ?: "normal",
                veInfo,
                recpb?.modelId ?: "",
                ApiPathUtils.fallbackTag
            )
            .enqueue(object : Callback<ApiResponse<CommentItem>> {
                override fun onFailure(call: Call<ApiResponse<CommentItem>>, t: Throwable) {
                    // Reply callbacks skip the load timestamp check, so a load started in the
                    // meantime does not drop the posted comment.
                    if (isFragmentDetached()) return
                    failure?.error(Throwable(""))
                }

                override fun onResponse(
                    call: Call<ApiResponse<CommentItem>>,
                    response: Response<ApiResponse<CommentItem>>
                ) {
                    if (isFragmentDetached()) return
                    val isHttpSuccess = FragmentListLoader.isValidResponse(response)
                    if (isHttpSuccess) {
                        refreshing = true
                        val comment = response.body()!!.data
                        if (replyComment == null) {
                            // A reply is converted to a child row and inserted at position + 1,
                            // directly below the row at position. For example, replying to row 4
                            // puts the new row at index 5. Without a replyComment, the comment
                            // goes to index 0.
                            comments.add(0, comment)
                            success?.response(comment)
                        } else {
                            val childComment = comment.convert2ChildComment()
                            comments.add(position + 1, childComment)
                            success?.response(childComment)
                        }
                    } else {
                        failure?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }
            })
    }

}
