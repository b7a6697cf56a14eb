/*
 * Holds one IM message attachment: three required string identifiers, with every other field
 * nullable or defaulting to zero.
 */
package com.iqiyi.ishow.qxpersistent.entity.im

/**
 * Equality, hashCode and copy cover all these mutable properties, so changing one alters the hash.
 */
data class IMAttachmentEntity(
    var uuid: String,
    var messageId: String,
    var conversationId: String,
    var url: String? = null,
    var thumbnails: String? = null,
    var displayName: String? = null,
    var fileSize: Int = 0,
    var duration: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var status: Int = 0,
    var type: Int = 0,
    var mime: String? = null,
    var publishTimestamp: Long = 0,
)
