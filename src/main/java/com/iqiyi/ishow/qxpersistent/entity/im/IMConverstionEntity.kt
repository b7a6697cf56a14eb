/*
 * Holds one IM conversation's state as a mutable data class; only conversationId is required, and
 * the other fields default to null, 0 or false, except isOneToOne, which defaults to true.
 */
package com.iqiyi.ishow.qxpersistent.entity.im

/**
 * The generated equals and hashCode use every constructor field, and all of them are var, so
 * changing one after using an instance as a hash key leaves it unfindable.
 */
data class IMConverstionEntity(
    var conversationId: String,
    var peerUserId: String? = null,
    var lastReadableMessageId: String? = null,
    var unReadGiftMessageId: String? = null,
    var viewCntSeqId: String? = null,
    var peerViewCntSeqId: String? = null,
    var viewSeqId: String? = null,
    var minSeqId: String? = null,
    var cntSeqId: String? = null,
    var seqId: String? = null,
    var userCount: Int = 0,
    var pinned: Boolean = false,
    var role: String? = null,
    var isOneToOne: Boolean = true,
    var messageFlag: Int = 0,
    var group: String? = null,
    var canUninterest: Boolean = false,
    var canRecommend: Boolean = false,
    var inBlacklist: Boolean = false,
    var guardLevel: String? = null,
    var sortTimeStamp: String? = null,
    var joinedAtTimeStamp: String? = null
) {
}
