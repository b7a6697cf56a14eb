package com.iqiyi.ishow.qxpersistent.contract

import com.iqiyi.ishow.qxpersistent.entity.im.IMAttachmentEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity

/**
 * 消息列表对象
 */
data class MessageWithDetails(
        var currentMessage: IMMessageEntity? = null,         /** 当前消息 */
        var peerUserInfo: IMUserInfoEntity? = null,    /** 消息发送人 */
        var attachment: IMAttachmentEntity? = null    /** 消息体 */
)
