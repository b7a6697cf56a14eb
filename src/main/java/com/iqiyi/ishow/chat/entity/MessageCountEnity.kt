package com.iqiyi.ishow.chat.entity

/**
 * Every count defaults to 0 and is non-null; a no-argument instance reads as all zero.
 */
data class MessageCountEnity(var totalCount: Int = 0,
                             var strangerCount: Int = 0,
                             var likeCount: Int = 0,
                             var commentsCount: Int = 0,
                             var fansCount: Int = 0,
                             var systemCount: Int = 0)
