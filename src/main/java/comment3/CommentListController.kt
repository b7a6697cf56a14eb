/*
 * Keeps the comment list for one moment detail page in the flat `items` list and runs the network
 * calls that fill and edit it. `initFromBundle` or `loadFeedDetail` set `sourceModel` and put the
 * detail item into `items`. `loadComments` needs `sourceModel` and appends the title item and
 * pages of top-level comments. `loadChildComments`, `postComment`, `likeComment` and
 * `deleteComment` then edit `items` in place, at positions the caller passes. Feed and comment
 * responses are applied only if they belong to the newest request of their kind, and every
 * response is dropped once the fragment is gone.
 */
package comment3

import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.Fragment
import app.base2.ErrorCallback
import app.base2.ResponseCallback
import com.iqiyi.ishow.beans.comment.CommentBean
import com.iqiyi.ishow.beans.comment.CommentItem
import com.iqiyi.ishow.beans.comment.CommentSourceModel
import com.iqiyi.ishow.beans.comment.EndVideoItem
import com.iqiyi.ishow.beans.comment.MoreCommentItem
import com.iqiyi.ishow.beans.calritec.BaseMomentItem
import com.iqiyi.ishow.beans.calritec.CommentTitleItem
import com.iqiyi.ishow.beans.calritec.FeedItem
import com.iqiyi.ishow.beans.calritec.MomentDetailItem
import com.iqiyi.ishow.beans.shortvideo.LikeVideoVO
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.StringUtils
import com.velreren.baselib.utils.CollectionUtils
import app.feed4.FragmentListLoader
import app.net2.ApiHolder
import app.network4.ApiPathUtils
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.tab.BaseSerializable
import app.util4.AppUtils
import app.util4.LocationUtils
import kotlin.Pair

/**
 * The fragment may be null; in that case `isFragmentUnavailable` is always true, so no response is
 * ever applied.
 */
class CommentListController(private val fragment: Fragment?) {

    var momentDetail: MomentDetailItem? = null

    /**
     * Stamp of the newest feed request; a feed response is applied only while this still equals
     * the stamp it captured.
     */
    private var feedRequestTime: Long = 0
    /**
     * Shared by `loadComments` and `loadChildComments`, so starting either one makes a pending
     * response of the other stale.
     */
    private var lastCommentRequestTime: Long = 0

    var sourceModel: CommentSourceModel? = null
    /**
     * One instance is reused for the whole page, so `items.indexOf(titleItem)` in
     * `insertTitleItem` can find the existing title row.
     */
    var titleItem: CommentTitleItem = createTitleItem()
        private set

    val items = ArrayList<BaseSerializable>()
    var feedId: String? = null
    var args: Bundle? = null
    // 子评论页码记录（按评论 id），初始第一页
    var childPages = HashMap<String, Int>()
        /**
         * An id that is absent here means page 1; the map is emptied on every refresh in
         * `loadComments`.
         */
        private set
    /**
     * Comment to scroll to or highlight; it is matched against `comment_id` after each load and
     * cleared only after a child-comment load.
     */
    var selectCommentId: String? = ""
    /**
     * Stays at -1 until a loaded `CommentItem` matches `selectCommentId`; it is not reset when
     * nothing matches.
     */
    var selectedIndex: Int = -1
    /**
     * Set only from a successful top-level load (`has_more == 1`); `updateEndVideoItem` does
     * nothing while it is true.
     */
    var hasMore: Boolean = true
        private set
    /**
     * Last top-level page loaded; it changes only after a successful response, so a failed
     * load-more asks for the same page again.
     */
    var page: Int = 1

    var hideBar: Boolean = false

    /**
     * `is_like == 0` means not liked yet, so the action is "like_btn"; a missing detail or stat
     * falls back to -1 and gives "cancel_like_btn".
     */
    fun getLikeAction(): String = if ((momentDetail?.feedItem?.stat?.is_like ?: -1) == 0) {
        "like_btn"
    } else {
        "cancel_like_btn"
    }


    /**
     * Returns without any callback when `feedId` is null. On success, `items` is reset to just the
     * detail item, so the title and comments must be loaded again afterwards.
     */
    fun loadFeedDetail(
        responseCallback: ResponseCallback<FeedItem>?,
        errorCallback: ErrorCallback?
    ) {
        val feedId = feedId ?: return
        feedRequestTime = SystemClock.elapsedRealtime()
        // Captured locally so the callbacks can tell whether a newer `loadFeedDetail` call has
        // replaced this one.
        val requestTime = feedRequestTime
        ApiHolder.getInstance().getService(QXApi::class.java).getFeedDetail(
            feedId,
            StringUtils.nullToEmpty(LocationUtils.getLocationString())
        ).enqueue(object : Callback<ApiResponse<FeedItem>> {
            override fun onFailure(call: Call<ApiResponse<FeedItem>>, t: Throwable) {
                if (isRequestStale(feedRequestTime, requestTime)) return
                errorCallback?.error(Throwable(""))
            }

            override fun onResponse(
                call: Call<ApiResponse<FeedItem>>,
                response: Response<ApiResponse<FeedItem>>
            ) {
                if (isRequestStale(feedRequestTime, requestTime)) return
                if (FragmentListLoader.isValidResponse(response)) {
                    val feedItem = response.body()!!.data
                    // `sourceModel` is rebuilt before `items` changes, so a following
                    // `loadComments` uses this feed's video and pic-text ids.
                    sourceModel = toSourceModel(feedItem)
                    items.clear()
                    momentDetail = toMomentDetail(feedItem)
                    items.add(momentDetail!!)
                    responseCallback?.response(feedItem)
                } else {
                    val code = response.body()?.code
                    // For code "E00005" the code itself becomes the error message, so callers can
                    // tell it apart; otherwise the server message or "" is used.
                    errorCallback?.error(
                        Throwable(if (code == "E00005") "E00005" else response.body()?.msg ?: "")
                    )
                }
            }

        })
    }

    /**
     * Gson yields null for a null or empty JSON string, and then an empty default intent is
     * returned, so callers never get null.
     */
    fun parseIntent(jsonParam: String?): BaseMomentItem.MomentDetailIntent {
        val intent = AppUtils.gson.fromJson<BaseMomentItem.MomentDetailIntent>(
            jsonParam,
            BaseMomentItem.MomentDetailIntent::class.java
        )
        return intent ?: BaseMomentItem.MomentDetailIntent()
    }

    /**
     * Does nothing for a null bundle. When the intent carries a feed item, `items` is seeded with
     * the detail item, so the page can show it before any request.
     */
    fun initFromBundle(bundle: Bundle?) {
        val bundle = bundle ?: return
        val jsonParam = bundle.getString("json_param", "")
        val feedIntent = parseIntent(jsonParam)
        this.feedId = feedIntent.momentDetailId
        this.selectCommentId = feedIntent.selectCommentId
        this.args = feedIntent.args

        val feedItem = feedIntent.feedItem
        if (feedItem != null) {
            sourceModel = toSourceModel(feedItem)
            momentDetail = toMomentDetail(feedItem)
            items.clear()
            items.add(momentDetail!!)
        }
        // A missing key keeps the current `hideBar` value.
        hideBar = bundle.getBoolean("KEY_HIDE_BAR", hideBar)
    }


    /**
     * Returns without any callback when `sourceModel` is null. Example: `page` is 1, and a
     * load-more asks for page 2; only on success does `page` become 2.
     */
    fun loadComments(
        isRefresh: Boolean,
        responseCallback: ResponseCallback<List<BaseSerializable>>?,
        errorCallback: ErrorCallback?
    ) {
        // 拉取一级评论，刷新时从第一页开始，每页 20 条
        val sourceModel = sourceModel ?: return
        lastCommentRequestTime = SystemClock.elapsedRealtime()
        val requestTime = lastCommentRequestTime

        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoGetComments(
                sourceModel.videoId,
                sourceModel.picTextId,
                "",
                if (isRefresh) 1 else page + 1,
                20
            ).enqueue(object : Callback<ApiResponse<CommentBean>> {
                override fun onFailure(call: Call<ApiResponse<CommentBean>>, t: Throwable) {
                    if (isRequestStale(lastCommentRequestTime, requestTime)) return
                    errorCallback?.error(Throwable(""))
                }

                override fun onResponse(
                    call: Call<ApiResponse<CommentBean>>,
                    response: Response<ApiResponse<CommentBean>>
                ) {

                    if (isRequestStale(lastCommentRequestTime, requestTime)) return
                    if (FragmentListLoader.isValidResponse(response)) {
                        val commentBean = response.body()!!.data
                        // `totalCount` always takes the server count. `auditingCount` restarts at
                        // 0 on refresh and then grows for each pending comment in this page.
                        titleItem.apply {
                            totalCount = commentBean.commentCount
                            auditingCount =
                                if (isRefresh) 0 else auditingCount
                        }
                        page = if (isRefresh) 1 else page + 1
                        hasMore = commentBean.has_more == 1

                        // `insertTitleItem` drops everything after the title, so a refresh
                        // replaces the old comments instead of adding to them.
                        if (isRefresh) {
                            insertTitleItem()
                            childPages.clear()
                        }
                        // Flattens each thread into rows. A comment with replies becomes the
                        // comment, its first reply, and a more-item when `sub_count > 1`; for
                        // example, `sub_count` 3 gives three rows. Pending status (`auditStatus ==
                        // 0`) is counted only in the branch without replies.
                        var includeAuditing: ArrayList<CommentItem> = ArrayList()
                        for (item in commentBean.comments) {
                            if (CollectionUtils.isEmpty(item.subComments)) {
                                includeAuditing.add(item)
                                if (item.auditStatus == 0) {
                                    titleItem.auditingCount++
                                }
                            } else {
                                includeAuditing.add(item)
                                includeAuditing.add(item.subComments[0])
                                if (item.sub_count > 1) {
                                    includeAuditing.add(MoreCommentItem(item))
                                }
                            }
                        }
                        // The flattened rows replace `comments`, so the load-more callback gets
                        // exactly the rows that were appended.
                        commentBean.comments = includeAuditing
                        items.addAll(commentBean.comments)
                        // Scans the whole list from index 0 and stops at the first matching
                        // `CommentItem`.
                        for (index in 0 until items.size) {
                            val item = items[index]
                            if (item is CommentItem
                                && item.comment_id == selectCommentId
                            ) {
                                selectedIndex = index
                                break
                            }
                        }
                        // Adds the end row only when there are no more pages and the last row is a
                        // comment.
                        updateEndVideoItem(true)
                        // On refresh the caller gets the whole list; on load-more it gets only the
                        // new page, which does not include any end row.
                        if (isRefresh) {
                            responseCallback?.response(items)
                        } else {
                            responseCallback?.response(commentBean.comments)
                        }
                    } else {
                        errorCallback?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }

            })

    }

    /**
     * Stale means the fragment is gone or a newer request has overwritten the shared stamp since
     * this one started.
     */
    private fun isRequestStale(currentTime: Long, targetTime: Long): Boolean =
        isFragmentUnavailable() || currentTime != targetTime

    /**
     * Returns without any callback on a null source or blank id. Pages of 5 are tracked per
     * comment in `childPages`, starting at 1.
     */
    fun loadChildComments(
        sourceModel: CommentSourceModel?,
        commentId: String,
        position: Int,
        responseCallback: ResponseCallback<CommentBean>?,
        errorCallback: ErrorCallback?
    ) {
        // 子评论分页：当前页数、单页 5 条
        if (sourceModel == null || StringUtils.isBlank(commentId)) return
        this.sourceModel = sourceModel
        lastCommentRequestTime = SystemClock.elapsedRealtime()
        val requestTime = lastCommentRequestTime
        val currPage = childPages[commentId] ?: 1


        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoGetComments(
                sourceModel.videoId,
                sourceModel.picTextId,
                commentId,
                currPage,
                5
            ).enqueue(object : Callback<ApiResponse<CommentBean>> {
                override fun onFailure(call: Call<ApiResponse<CommentBean>>, t: Throwable) {
                    if (isRequestStale(lastCommentRequestTime, requestTime)) return
                    errorCallback?.error(null)
                }

                override fun onResponse(
                    call: Call<ApiResponse<CommentBean>>,
                    response: Response<ApiResponse<CommentBean>>
                ) {
                    if (isRequestStale(lastCommentRequestTime, requestTime)) return
                    if (FragmentListLoader.isValidResponse(response)) {
                        val commentBean = response.body()!!.data
                        commentBean.currChildPage = currPage
                        val list: MutableList<BaseSerializable> = items

                        // 第一页去掉首条子评论
                        if (currPage == 1) {
                            // On page 1 the first reply is dropped because `loadComments` already
                            // shows it inline under its parent.
                            commentBean.comments.removeAt(0)
                        }
                        // Each reply is converted to its child form before it is inserted into the
                        // list.
                        commentBean.comments = ArrayList<CommentItem>().apply {
                            for (item in commentBean.comments) {
                                add(item.convert2ChildComment())
                            }
                        }

                        // The replies go in starting at `position`, which shifts every later row
                        // down by the number inserted.
                        list.addAll(position, commentBean.comments)

                        if (!selectCommentId.isNullOrEmpty()) {
                            val size = list.size
                            for (i in 0 until size) {
                                val obj = list[i]
                                if (obj is CommentItem && selectCommentId == obj.comment_id) {
                                    selectedIndex = i
                                    break
                                }
                            }
                            // Cleared after the first child load, so later loads no longer move
                            // `selectedIndex`.
                            selectCommentId = ""
                        }
                        responseCallback?.response(commentBean)
                        // Advanced only after success and after the callback, so `currChildPage`
                        // in the callback is the page just loaded.
                        childPages[commentId] = currPage + 1
                    } else {
                        errorCallback?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }
            })

    }

    /**
     * Has no request stamp: every response is applied while the fragment is attached. If the item
     * is no longer in `items`, for example after a refresh, no callback is made.
     */
    fun likeComment(
        item: CommentItem,
        likeAction: Int,
        responseCallback: ResponseCallback<LikeVideoVO>?,
        errorCallback: ErrorCallback?
    ) {
        val commentId = item.comment_id
        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoLikeComment(commentId, likeAction)
            .enqueue(object : Callback<ApiResponse<LikeVideoVO>> {
                override fun onFailure(call: Call<ApiResponse<LikeVideoVO>>, t: Throwable) {
                    if (isFragmentUnavailable()) return
                    errorCallback?.error(Throwable(""))
                }

                override fun onResponse(
                    call: Call<ApiResponse<LikeVideoVO>>,
                    response: Response<ApiResponse<LikeVideoVO>>
                ) {
                    if (isFragmentUnavailable()) return
                    if (FragmentListLoader.isValidResponse(response)) {
                        val index = items.indexOf(item)
                        if (index < 0) return
                        val likeVideoVO = response.body()!!.data
                        items[index].apply {
                            item.like_count = likeVideoVO.likeCount
                            item.liked = likeVideoVO.liked
                        }
                        responseCallback?.response(likeVideoVO)
                    } else {
                        errorCallback?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }

            })
    }

    /**
     * Returns without any callback on a missing source or blank content. A null `comment` posts a
     * top-level comment with parent id ""; otherwise the post is a reply to `comment`.
     */
    fun postComment(
        comment: CommentItem?,
        content: String,
        position: Int,
        responseCallback: ResponseCallback<Pair<Int, CommentItem>>?,
        errorCallback: ErrorCallback?
    ) {
        val sourceModel = sourceModel ?: return
        if (StringUtils.isBlank(content)) return
        val recpb = sourceModel.recpb
        ApiHolder.getInstance().getService(QXApi::class.java).shortvideoCreateComment(
            comment?.comment_id ?: "",
            content,
            sourceModel.videoId,
            sourceModel.picTextId,
            sourceModel.qipuId,
            recpb?.poolId ?: "normal",
            "",
            recpb?.modelId ?: "",
            ApiPathUtils.fallbackTag,
        ).enqueue(object : Callback<ApiResponse<CommentItem>> {
            override fun onFailure(call: Call<ApiResponse<CommentItem>>, t: Throwable) {
                if (isFragmentUnavailable()) return
                errorCallback?.error(Throwable(""))
            }

            override fun onResponse(
                call: Call<ApiResponse<CommentItem>>,
                response: Response<ApiResponse<CommentItem>>
            ) {
                if (isFragmentUnavailable()) return
                if (FragmentListLoader.isValidResponse(response)) {
                    val addedSubComment = response.body()!!.data
                    // A pending comment (`auditStatus == 0`) raises only `auditingCount`; any
                    // other status raises `totalCount`.
                    if (addedSubComment.auditStatus == 0) {
                        titleItem.auditingCount++
                    } else {
                        titleItem.totalCount++
                    }

                    if (comment == null) {
                        // Index 2 is the slot just after the detail row (0) and the title row (1),
                        // so a new top-level comment shows first.
                        items.add(2, addedSubComment)
                        responseCallback?.response(Pair(2, addedSubComment))
                    } else {
                        val newEntity = addedSubComment.convert2ChildComment()
                        // A reply goes right below the row at `position`, in child form; the
                        // callback gets that index and the row that was inserted.
                        items.add(position + 1, newEntity)
                        responseCallback?.response(Pair(position + 1, newEntity))
                    }
                } else {
                    errorCallback?.error(Throwable(response.body()?.msg ?: ""))
                }
            }

        })
    }

    fun deleteComment(
        comment: CommentItem?,
        position: Int,
        responseCallback: ResponseCallback<Any>?,
        errorCallback: ErrorCallback?
    ) {
        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoDeleteComment(comment?.comment_id)
            .enqueue(object : Callback<ApiResponse<Any>> {
                override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                    if (isFragmentUnavailable()) return
                    errorCallback?.error(Throwable(""))
                }

                override fun onResponse(
                    call: Call<ApiResponse<Any>>,
                    response: Response<ApiResponse<Any>>
                ) {
                    if (isFragmentUnavailable()) return
                    if (FragmentListLoader.isValidResponse(response)) {
                        // Removes the comment and its replies from the count; for example,
                        // `sub_count` 3 lowers `totalCount` by 4.
                        titleItem.totalCount -= (comment?.sub_count ?: 0) + 1 // 扣除被删评论及其回复数
                        // Only the row at `position` is removed, and the callback receives null.
                        items.removeAt(position)
                        responseCallback?.response(null)
                    } else {
                        errorCallback?.error(Throwable(response.body()?.msg ?: ""))
                    }
                }

            })
    }

    /**
     * Returns the title's index and leaves nothing after it. Example: [detail, title, c1, c2] has
     * title index 1, so rows 1..3 are cleared, the title is added back, and 1 is returned. A
     * missing title is appended; a title already in last place is kept.
     */
    fun insertTitleItem(): Int {
        val oldTitleIndex = items.indexOf(titleItem)

        return when {
            oldTitleIndex < 0 -> {
                items.add(titleItem)
                items.size
            }
            oldTitleIndex >= items.size - 1 -> {
                items.size
            }
            else -> {
                val removeIndex = oldTitleIndex
                items.subList(removeIndex, items.size).clear()
                items.add(titleItem)
                items.size
            }
        } - 1
    }

    fun updateEndVideoItem(add: Boolean): Boolean {
        /**
        没有更多评论时，在评论列表末尾插入或移除“没有更多了”视图。
         */
        if (hasMore || items.size == 0) return false
        // Returns true only when a row was added or removed. Adding needs a `CommentItem` in last
        // place; removing needs an `EndVideoItem` in last place.
        if (add) {
            if (items[items.size - 1] !is CommentItem) return false
            if (items[items.size - 1] is EndVideoItem) return false
            items.add(createEndVideoItem())
        } else {
            if (items[items.size - 1] !is EndVideoItem) return false
            items.removeAt(items.size - 1)
        }
        return true
    }

    /**
     * Returns the detail row's index so the caller can redraw it, or -1 when the id is empty or is
     * not the publisher's.
     */
    fun updateFollowState(anchorId: String?, follow: Boolean): Int {
        if (anchorId.isNullOrEmpty() || anchorId != momentDetail?.feedItem?.publish_user_id) {
            return -1
        }
        momentDetail?.feedItem?.is_follow = if (follow) 1 else 0
        return momentDetail?.let { items.indexOf(it) } ?: -1
    }

    /**
     * The same `FeedItem` instance is already up to date, so only its row index is returned. A
     * different object with the same `momentDetailId` has its like state copied first. Input
     * without an id or stat gives -1.
     */
    fun updateLikeStatus(feedItem: FeedItem): Int {
        return if (feedItem.momentDetailId.isNullOrEmpty() || feedItem.stat == null) {
            -1
        } else if (momentDetail?.feedItem == feedItem) {
            items.indexOf(momentDetail!!)
        } else if (momentDetail?.feedItem?.momentDetailId == feedItem.momentDetailId) {
            momentDetail?.feedItem?.stat?.apply {
                is_like = feedItem.stat.is_like
                like_count = feedItem.stat.like_count
            }
            items.indexOf(momentDetail!!)
        } else {
            -1
        }

    }

    /**
     * Checks for a null fragment, a detached fragment, and a fragment with no activity.
     */
    private fun isFragmentUnavailable(): Boolean =
        fragment == null || !fragment.isAdded || fragment.activity == null

    companion object CommentFactory {
        /**
         * A null feed item yields a model whose user, video and pic-text ids are all null;
         * `qipuId` and `recpb` are not set here.
         */
        fun toSourceModel(feedItem: FeedItem?): CommentSourceModel {
            return CommentSourceModel().apply {
                userId = feedItem?.publish_user_id
                videoId = feedItem?.video_id
                picTextId = feedItem?.pic_text_id
            }
        }

        fun createEndVideoItem(): EndVideoItem {
            return EndVideoItem()
        }

        fun toMomentDetail(feedItem: FeedItem): MomentDetailItem {
            return MomentDetailItem().apply {
                this.feedItem = feedItem
            }
        }

        /**
         * Both counts default to 0, as used for the `titleItem` field.
         */
        fun createTitleItem(
            totalCount: Int = 0,
            auditingCount: Int = 0
        ): CommentTitleItem {
            return CommentTitleItem(totalCount, auditingCount)
        }
    }
}
