/*
 * Serializable base for moment items, nesting MomentDetailIntent, which Gson maps from
 * moment_detail_id and comment_id, plus an optional feed item and Bundle.
 */
package com.iqiyi.ishow.beans.calritec

import android.os.Bundle
import app.tab.BaseSerializable
import com.google.gson.annotations.SerializedName

open class BaseMomentItem : BaseSerializable() {
    data class MomentDetailIntent(
        @SerializedName("moment_detail_id")
        var momentDetailId: String? = "",

        @SerializedName("comment_id")
        var selectCommentId: String? = "",

        var feedItem:FeedItem? = null, //feed item

        val args:Bundle? = null
    ) {
        /**
         * Java callers may leave out feedItem, and this constructor always passes null args.
         */
        @JvmOverloads
        constructor(momentDetailId: String?, selectCommentId: String?, feedItem: FeedItem? = null) :
                this(momentDetailId, selectCommentId, feedItem, null)
    }
}
