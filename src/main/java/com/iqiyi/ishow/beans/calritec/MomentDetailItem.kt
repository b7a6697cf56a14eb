package com.iqiyi.ishow.beans.calritec

/**
 * The moment itself, the first item of its detail list, above the comments.
 */
open class MomentDetailItem : BaseMomentItem() {
    var feedItem: FeedItem? = null
}
