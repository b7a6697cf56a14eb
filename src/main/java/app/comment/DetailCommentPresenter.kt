/*
 * Loads the replies under a single origin comment and keeps them in the shared comments list, with
 * the origin comment as the first row after a refresh. originCommentId is set by applyIntent or
 * restoreState and is sent with every page request. loadComments pages in steps of 20, converts
 * each reply with convert2DetailChildComment and adds an end marker once no pages remain.
 * postReply inserts a new reply right below the origin row, and loadCommentsAround has no effect
 * here.
 */
package app.comment

import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.Fragment
import app.base2.ErrorCallback
import app.base2.ResponseCallback
import app.feed4.FragmentListLoader
import app.net2.ApiHolder
import app.network4.ApiPathUtils
import com.iqiyi.ishow.beans.comment.CommentBean
import com.iqiyi.ishow.beans.comment.CommentIntent
import com.iqiyi.ishow.beans.comment.CommentItem
import com.iqiyi.ishow.beans.comment.CommentSourceModel
import com.iqiyi.ishow.beans.comment.EndVideoItem
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.StringUtils
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailCommentPresenter(fragment: Fragment) : CommentBasePresenter(fragment) {

    var originComment: CommentItem? = null
    var originCommentId: String? = ""

    override fun restoreState(bundle: Bundle?) {
        super.restoreState(bundle)
        if (bundle == null) return
        // The current value serves as the default, so a bundle without the key keeps the id set
        // earlier.
        originCommentId = bundle.getString("KEY_ORIGIN_COMMENT", originCommentId)
    }

    override fun applyIntent(commentIntent: CommentIntent?) {
        super.applyIntent(commentIntent)
        if (commentIntent == null) return
        // This runs after the base applyIntent, and the id carried by the intent replaces the
        // current one.
        originCommentId = commentIntent.originCommentId
    }

    override fun loadCommentsAround(
        sourceModel: CommentSourceModel?,
        commentId: String,
        insertPos: Int,
        success: ResponseCallback<CommentBean>?,
        failure: ErrorCallback?
    ) {
        //do nothing
    }

    override fun loadComments(
        sourceModel: CommentSourceModel?,
        refresh: Boolean,
        success: ResponseCallback<CommentBean>?,
        failure: ErrorCallback?
    ) {
        if (sourceModel == null) return
        this.sourceModel = sourceModel
        timestamp = SystemClock.elapsedRealtime()
        val time = timestamp
        // The page field advances only on a valid response, so after a failure the same page is
        // requested again.
        val page = if (refresh) 1 else page + 1
        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoGetComments(
                sourceModel.videoId,
                sourceModel.picTextId,
                originCommentId,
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
                        // originComment is replaced on every valid response but is placed in the
                        // list only on refresh, as row 0.
                        originComment = model.originComment
                        this@DetailCommentPresenter.page =
                            if (refresh) 1 else this@DetailCommentPresenter.page + 1
                        hasMore = model.has_more == 1
                        if (refresh) {
                            comments.clear()
                            originComment?.apply {
                                comments.add(this)
                            }
                        }
                        val subList = mutableListOf<CommentItem>()
                        for (comment in model.comments) {
                            val feedComment = comment.convert2DetailChildComment()
                            subList.add(feedComment)
                        }
                        model.comments = subList
                        comments.addAll(model.comments)
                        // Here the end marker goes into the shared list itself. It is added only
                        // when the list holds more than one row and has_more was not 1. For
                        // example, an origin comment with no replies is one row, so no marker is
                        // added.
                        if (comments.size > 1 && !hasMore) {
                            comments.add(EndVideoItem.END_ITEM)
                        }
                        // On refresh the selected id is searched across the whole list, so index 0
                        // can match the origin row. The id is then cleared so it applies only
                        // once.
                        val selectedComment = selectedComment?.takeIf { it.isNotEmpty() && refresh }
                        if (selectedComment != null) {
                            for (i in comments.indices) {
                                if (selectedComment == comments[i].comment_id) {
                                    selectedIndex = i
                                    break
                                }
                            }
                            this@DetailCommentPresenter.selectedComment = ""
                        }
                        success?.response(model)
                    } else {
                        failure?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }
            })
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
        // replyComment only chooses the parent id. Placement in the list ignores both it and
        // position.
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
                    // Only fragment attachment is checked here, so a load started in the meantime
                    // does not discard the new reply.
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
                        // The new reply goes to index 1, directly below the origin row. When the
                        // list is empty nothing is inserted, yet success still receives a
                        // converted copy. The list row and the success value come from two
                        // separate convert2DetailChildComment calls.
                        if (comments.size > 0) {
                            comments.add(1, comment.convert2DetailChildComment())
                        }
                        success?.response(comment.convert2DetailChildComment())
                    } else {
                        failure?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }
            })
    }

    companion object

}
