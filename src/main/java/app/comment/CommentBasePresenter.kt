/*
 * Holds the list state behind a comment panel bound to a fragment: loaded comments, paging flags,
 * selection and display settings. Subclasses supply loading and replying, while liking and
 * deleting are done here through Retrofit calls on the QXApi service. Each callback returns early
 * once the fragment is detached; otherwise it updates the shared list, sets refreshing, and calls
 * success or failure. Settings come from a JSON intent, and restoreState lets saved bundle values
 * override them.
 */
package app.comment

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base2.ErrorCallback
import app.base2.ResponseCallback
import app.feed4.FragmentListLoader
import app.net2.ApiHolder
import app.util4.AppUtils
import com.iqiyi.ishow.beans.comment.CommentBean
import com.iqiyi.ishow.beans.comment.CommentIntent
import com.iqiyi.ishow.beans.comment.CommentItem
import com.iqiyi.ishow.beans.comment.CommentSourceModel
import com.iqiyi.ishow.beans.comment.CommentTheme
import com.iqiyi.ishow.beans.comment.EndVideoItem
import com.iqiyi.ishow.beans.shortvideo.LikeVideoVO
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CommentBasePresenter {
    var fragment: Fragment?
    var page: Int = 1
    /**
     * Pager position from the intent; a saved KEY_POSITION in a restored bundle takes precedence
     * over it.
     */
    var position: Int = 0

    abstract fun loadCommentsAround(sourceModel: CommentSourceModel?, commentId: String, insertPos: Int, success: ResponseCallback<CommentBean>?, failure: ErrorCallback?)
    abstract fun loadComments(sourceModel: CommentSourceModel?, refresh: Boolean, success: ResponseCallback<CommentBean>?, failure: ErrorCallback?)
    abstract fun postReply(replyComment: CommentItem?, content: String?, position: Int, ve: String?, success: ResponseCallback<CommentItem>?, failure: ErrorCallback?)

    var theme: CommentTheme = CommentTheme.THEME_LIGHT
    var sourceModel: CommentSourceModel? = null
    var hideTitle: Boolean = false
    var emptyStatusId: Int = R.string.small_video_comment_empty
    var timestamp: Long = 0

    var hasMore: Boolean = true
    var selectedComment: String? = ""
    var selectedIndex: Int = -1
    val comments = ArrayList<CommentItem>()
    /**
     * Set to true after a successful like or delete; nothing in this class sets it back to false.
     */
    var refreshing: Boolean = false
    var positionCache = HashMap<String, Int>()

    constructor(fragment: Fragment?) {
        this.fragment = fragment
    }

    fun isFragmentDetached() : Boolean{
        // True when there is no fragment, it is not added, or it has no activity; both network
        // callbacks check this and drop results that arrive after the screen is gone.
        return fragment == null || !fragment!!.isAdded || fragment!!.activity == null
    }

    /**
     * With hasMore false and five comments whose last is not an EndVideoItem, one shared end
     * marker is added (size six) and true is returned. A second call finds the marker last and
     * returns false, and an empty list never gets one.
     */
    fun appendEndItem(): Boolean {
        if (!hasMore && comments.size != 0) {
            if (comments[comments.size - 1] !is EndVideoItem) {
                comments.add(EndVideoItem.END_ITEM)
                return true
            }
        }
        return false
    }

    fun parseIntent(jsonParam: String?): CommentIntent {
        // Gson yields null for a null or empty string, so a default CommentIntent is returned
        // instead.
        return AppUtils.gson.fromJson(jsonParam, CommentIntent::class.java) ?: CommentIntent()
    }

    open fun applyIntent(intent: CommentIntent?) {
        intent?.let {
            sourceModel = intent.sourceModel
            position = intent.pagerPosition
            theme = intent.commentTheme
            hideTitle = intent.isHideTitle
            selectedComment = intent.selectedComment
            emptyStatusId = intent.emptyStatusId
        }
    }

    open fun restoreState(bundle: Bundle?) {
        bundle?.let {
            // The intent is applied first so that the bundle's position and source model below can
            // override it; a missing or mistyped key keeps the intent's value.
            val intent = parseIntent(bundle.getString("json_param", ""))
            applyIntent(intent)
            position = bundle.getInt("KEY_POSITION", position)
            sourceModel = bundle.getSerializable("KEY_SOURCE_MODEL") as? CommentSourceModel? ?: sourceModel
        }
    }

    /**
     * On a valid response, copies the server's like count and liked flag onto the matching list
     * entry, then passes the result to success.
     */
    fun likeComment(comment: CommentItem, action: Int, success: ResponseCallback<LikeVideoVO>?, failure: ErrorCallback?) {
        ApiHolder.getInstance().getService(QXApi::class.java).shortvideoLikeComment(comment.comment_id, action).enqueue(object :
            Callback<ApiResponse<LikeVideoVO>> {

            override fun onFailure(call: Call<ApiResponse<LikeVideoVO>>, t: Throwable) {
                if (isFragmentDetached()) {
                    return
                }
                failure?.error(Throwable("点赞失败，请稍后重试！"))
            }

            override fun onResponse(call: Call<ApiResponse<LikeVideoVO>>, response: Response<ApiResponse<LikeVideoVO>>) {
                if (isFragmentDetached()) {
                    return
                }
                if (FragmentListLoader.isValidResponse(response)) {
                    refreshing = true
                    // Found by equality in the current list; if the comment is no longer there,
                    // refreshing is already set but neither callback runs.
                    var index = comments.indexOf(comment)
                    if (index < 0) return
                    val bean = response.body()!!.data
                    comments[index].like_count = bean.likeCount
                    comments[index].liked = bean.liked
                    success?.response(bean)
                } else {
                    // Uses the server's message, falling back to the fixed text when the body or
                    // its msg is null.
                    failure?.error(Throwable(response.body()?.msg ?: "点赞失败，请稍后重试！"))
                }
            }

        })
    }

    fun deleteComment(
        commentId: String,
        success: ResponseCallback<Any?>?,
        failure: ErrorCallback?
    ) {
        ApiHolder.getInstance().getService(QXApi::class.java).shortvideoDeleteComment(commentId)
            .enqueue(object : Callback<ApiResponse<Any?>> {

                override fun onFailure(call: Call<ApiResponse<Any?>>, t: Throwable) {
                    if (isFragmentDetached()) {
                        return
                    }
                    failure?.error(Throwable("删除评论失败！"))
                }

                override fun onResponse(call: Call<ApiResponse<Any?>>, response: Response<ApiResponse<Any?>>) {
                    if (isFragmentDetached()) {
                        return
                    }
                    if (FragmentListLoader.isValidResponse(response)) {
                        // No entry is removed from comments here; success just receives null.
                        refreshing = true
                        success?.response(null)
                    } else {
                        failure?.error(Throwable(response.body()?.msg ?: "删除评论失败！"))
                    }
                }
            })
    }

    /**
     * @return Fragment 已分离或两值不同时返回 true
     */
    fun shouldUpdate(current: Long, target: Long): Boolean {
        return isFragmentDetached() || current != target
    }

    companion object {
    }

    /**
     * Empties the id-to-position map, which no other method in this class reads or fills.
     */
    fun clearPositionCache() {
        positionCache.clear()
    }
}
