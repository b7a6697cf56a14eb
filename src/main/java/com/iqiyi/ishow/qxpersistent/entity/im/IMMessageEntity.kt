/*
 * Holds one IM message record as a Kotlin data class, so equals, hashCode, toString and copy come
 * from its constructor properties. Only messageId must be given; flags default to false, numbers
 * to zero and the rest to null.
 */
package com.iqiyi.ishow.qxpersistent.entity.im

/**
 * All properties are var and feed equals and hashCode, so changing one while the instance is a
 * HashMap key or HashSet member breaks lookup.
 */
data class IMMessageEntity(
        var messageId: String,
        var persistent: Boolean = false, // 是否作为离线消息保存
        var countable: Boolean = false, // 是否作为未读消息保存
        var readable: Boolean = false, // 是否可读消息
        var subType: String? = null,
        var status: Int = 0, // 消息状态
        var senderUserId: String? = null, // 发送用户id
        var message: String? = null, // 消息体
        var targetType: String? = null, // 目标类型
        var conversationId: String? = null, // 会话id
        var seqId: String? = null, // 序列id
        var draftStatus: Int = 0, // 草稿状态
        var cntSeqId: String? = null, // 计数序列id
        var alertType: String? = null, // 提醒类型
        var requestId: String? = null, // 请求id
        var messageType: String? = null, // 消息类型
        var attachmentId: String? = null, // 附件id
        var createTime: Long = 0L, // 创建时间
        var version: Double = 0.0 // 版本号
)
