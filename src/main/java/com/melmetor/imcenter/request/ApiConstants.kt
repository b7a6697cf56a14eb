/*
 * Collects the relative endpoint paths of the IM service as compile-time constants. QXIMApi uses
 * them in its @POST annotations, and ApiRequestManager resolves them against the server address it
 * was created with.
 */
package com.melmetor.imcenter.request

object ApiConstants {

    /**
     * 获取会话列表 api
     */
    const val API_GET_CONVERSATION_LIST = "/v3/im/list_conversation.json"

    /**
     * 获取指定会话 消息列表 api
     */
    const val API_GET_MESSAGE_LIST = "/v3/im/list_msg.json"

    /**
     * 获取 系统配置
     */
    const val API_GET_CONFIG_LIST = "/v3/im/get_config.json"

    /**
     * 获取指定会话
     */
    const val API_GET_USER_CHANNEL_LIST = "/v3/im/list_user_channel.json"

    /**
     * 获取用户信息
     */
    const val API_GET_USER_INFO_LIST = "/v3/im/list_user_info.json"

    /**
     * 批量标识会话未读消息为已读
     */
    const val API_MARK_CONVERSATION_READED = "/v3/im/mark_as_read.json"

    /**
     * 获取用户底册链接信息
     */
    const val API_GET_USER_CONNECTTION_INFO = "/v3/im/get_connection_info.json"

    /**
     * 获取用户未读 消息日记
     */
    const val API_GET_USER_SEQ_ID = "/v3/im/get_user_seq_id.json"

    /**
     * 获取用户 全事件消息列表
     */
    const val API_GET_USER_MESSAGE_LIST = "/v3/im/list_user_message.json"

    /**
     * The send path sits under /v3/msg rather than /v3/im. ApiRequestUtils.sendMessage reaches it
     * through QXIMApi.sendMessage.
     */
    const val API_CON_SEND = "/v3/msg/send.json"

    /**
     * 删除会话和消息
     */
    const val API_DEL_CONVERSATION_AND_MESSAGE = "/v3/im/del_user_channel.json"
}
