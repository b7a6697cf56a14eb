package com.iqiyi.ishow.qxpersistent.contract

import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity

/**
 * 会话列表对象
 */
data class ConversationWithDetails(
        var conversation: IMConverstionEntity,          /** 会话对象 */
        var lastReadableMessage: MessageWithDetails? = null,   /** 会话列表最后一条消息 */
        var peerUserInfo: IMUserInfoEntity? = null,     /**对方用户信息 */
        var unReadGiftMessage: MessageWithDetails? = null   /** 未读礼物消息 */
)
