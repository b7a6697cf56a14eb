package com.melmetor.imcenter.request

import cj0.com5

import com.melmetor.imcenter.model.ConversationBody
import com.melmetor.imcenter.model.PeerInfo
import com.melmetor.imcenter.request.entity.ConnecttionInfo
import com.melmetor.imcenter.request.entity.ConversationListEntity
import com.melmetor.imcenter.request.entity.MarkConversationReadedEntity
import com.melmetor.imcenter.request.entity.MessageListEntity
import com.melmetor.imcenter.request.entity.MessageSendResultEntity
import com.melmetor.imcenter.request.entity.RawResponse
import com.melmetor.imcenter.request.entity.SystemConfigEntity
import com.melmetor.imcenter.request.entity.UserMessageListEntity
import com.melmetor.imcenter.request.entity.UserMessageSeqIdEntity

import app.network7.Request2

import vp.com1
import vp.lpt2
import vp.nul

/**
 * Every call takes authcookie except sendMessage. The suspend functions return RawResponse
 * directly, while markConversationReaded and sendMessage return Request2 and are driven from
 * ApiRequestUtils.
 */
interface QXIMApi {

    @com1
    @lpt2(ApiConstants.API_GET_CONVERSATION_LIST)
    suspend fun getConversationList(
        @nul("authcookie") authcookie: String,
        @nul("updated_after") updatedAfter: String,
        @nul("updated_before") updatedBefore: String,
        @nul("page") page: String,
        @nul("page_size") pageSize: String,
        @nul("group") group: String,
        @nul("include_peer_online_status") onlineStatus: Boolean
    ): RawResponse<ConversationListEntity>

    /**
     * This uses the same endpoint as getConversationList, but page and page_size are Int here
     * instead of String, and it returns com5 instead of suspending.
     */
    @com1
    @lpt2(ApiConstants.API_GET_CONVERSATION_LIST)
    fun getConversationListByRx(
        @nul("authcookie") authcookie: String,
        @nul("updated_after") updatedAfter: String,
        @nul("updated_before") updatedBefore: String,
        @nul("page") page: Int,
        @nul("page_size") pageSize: Int,
        @nul("group") group: String,
        @nul("include_peer_online_status") onlineStatus: Boolean
    ): com5<RawResponse<ConversationListEntity>>

    @com1
    @lpt2(ApiConstants.API_GET_MESSAGE_LIST)
    suspend fun getMessageList(
        @nul("authcookie") authcookie: String,
        @nul("channel_id") channelId: String,
        @nul("seq_id") seqId: String,
        @nul("prev_limit") prevLimit: String,
        @nul("next_limit") nextLimit: String
    ): RawResponse<MessageListEntity>

    /**
     * This requests API_GET_CONFIG_LIST, and its result type is SystemConfigEntity.
     */
    @com1
    @lpt2(ApiConstants.API_GET_CONFIG_LIST)
    suspend fun getSystemUserList(
        @nul("authcookie") authcookie: String
    ): RawResponse<SystemConfigEntity>

    /**
     * channel_ids is a single String value, and the result is a list of ConversationBody.
     */
    @com1
    @lpt2(ApiConstants.API_GET_USER_CHANNEL_LIST)
    suspend fun getUserChannelList(
        @nul("authcookie") authcookie: String,
        @nul("channel_ids") channelIds: String,
        @nul("include_peer_online_status") onlineStatus: Boolean
    ): RawResponse<List<ConversationBody>>

    /**
     * The result maps String keys to PeerInfo.
     */
    @com1
    @lpt2(ApiConstants.API_GET_USER_INFO_LIST)
    suspend fun getUserInfoList(
        @nul("authcookie") authcookie: String,
        @nul("user_ids") userids: String
    ): RawResponse<Map<String, PeerInfo>>

    /**
     * The channelId parameter is sent under the key channel_ids, and read_all defaults to false.
     */
    @com1
    @lpt2(ApiConstants.API_MARK_CONVERSATION_READED)
    fun markConversationReaded(
        @nul("authcookie") authcookie: String,
        @nul("channel_ids") channelId: String?,
        @nul("read_all") isReadAll: Boolean? = false
    ): Request2<RawResponse<MarkConversationReadedEntity>>

    @com1
    @lpt2(ApiConstants.API_GET_USER_CONNECTTION_INFO)
    suspend fun getUserConnecttionInfo(
        @nul("authcookie") authcookie: String,
    ): RawResponse<ConnecttionInfo>

    @com1
    @lpt2(ApiConstants.API_GET_USER_SEQ_ID)
    suspend fun getUserMessageSeqId(
        @nul("authcookie") authcookie: String,
    ): RawResponse<UserMessageSeqIdEntity>

    /**
     * seq_id is a Long here, while getMessageList sends its seq_id as a String.
     */
    @com1
    @lpt2(ApiConstants.API_GET_USER_MESSAGE_LIST)
    suspend fun getUserMessageList(
        @nul("authcookie") authcookie: String,
        @nul("seq_id") seqId: Long,
        @nul("prev_limit") prevLimit: String,
        @nul("next_limit") nextLimit: String
    ): RawResponse<UserMessageListEntity>

    /**
     * There is no authcookie parameter here. requestId is the only non-null argument.
     */
    @com1
    @lpt2(ApiConstants.API_CON_SEND)
    fun sendMessage(
        @nul("conversation_id") conId: String?,
        @nul("to_uid") toUid: String?,
        @nul("content_type") contentType: String?,
        @nul("content") content: String?,
        @nul("request_id") requestId: String,
    ): Request2<RawResponse<MessageSendResultEntity>>

}
