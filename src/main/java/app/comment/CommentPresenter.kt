package app.comment

import app.base2.ErrorCallback
import app.base2.ResponseCallback
import app.net2.ApiHolder
import app.network4.ApiPathUtils
import com.iqiyi.ishow.beans.comment.CommentItem
import com.iqiyi.ishow.beans.comment.CommentSourceModel
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.StringUtils
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Posts a comment from the short-video comment sheet (CommentSheetView): the same create request as
 * DetailCommentPresenter.postReply, without a list to insert into.
 */
class CommentPresenter {

    /**
     * A reply to replyItem (a top-level comment when it is null) on the source. No source or a blank
     * text sends nothing; a reply without a valid comment fails with the server's message.
     */
    fun send(
        replyItem: CommentItem?,
        sourceModel: CommentSourceModel?,
        content: String?,
        veInfo: String?,
        success: ResponseCallback<CommentItem>?,
        failure: ErrorCallback?
    ) {
        if (sourceModel == null || StringUtils.isBlank(content)) return
        val recpb = sourceModel.recpb
        ApiHolder.getInstance().getService(QXApi::class.java)
            .shortvideoCreateComment(
                replyItem?.comment_id ?: "",
                content,
                sourceModel.videoId,
                sourceModel.picTextId,
                sourceModel.qipuId,
                recpb?.poolId ?: "normal",
                veInfo,
                recpb?.modelId ?: "",
                ApiPathUtils.fallbackTag
            )
            .enqueue(object : Callback<ApiResponse<CommentItem>> {
                override fun onFailure(call: Call<ApiResponse<CommentItem>>, t: Throwable) {
                    failure?.error(Throwable(""))
                }

                override fun onResponse(call: Call<ApiResponse<CommentItem>>, response: Response<ApiResponse<CommentItem>>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.isSuccessful && body.data != null) {
                        success?.response(body.data)
                    } else {
                        failure?.error(Throwable(body?.msg ?: ""))
                    }
                }
            })
    }

    companion object {
        /** The comment source of a short video: its author, qipu id, video id and recommendation info. */
        @JvmStatic
        fun toSourceModel(entity: ShortVideoEntity?): CommentSourceModel? {
            if (entity == null) return null
            return CommentSourceModel(entity.author?.userId, entity.qipuId, entity.videoId, entity.recpb)
        }
    }
}
