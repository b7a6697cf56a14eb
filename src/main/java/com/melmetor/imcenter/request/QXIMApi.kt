/*
 * Declares the form-encoded POST calls of the IM service against the ApiConstants paths, and
 * ApiRequestManager.getApi turns the interface into a proxy. Each @Field becomes one form key.
 * Under Retrofit's rules, a null argument leaves its key out of the body, so the nullable
 * parameters act as optional fields.
 */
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

import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Field

/**
 * Every call takes authcookie except sendMessage. The suspend functions return RawResponse
 * directly, while markConversationReaded and sendMessage return Request2 and are driven from
 * ApiRequestUtils.
 */
interface QXIMApi {

    /**
     * Paging and time bounds are passed as strings, and onlineStatus is always sent as true or
     * false.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_GET_CONVERSATION_LIST)
    suspend fun getConversationList(
        @Field("authcookie") authcookie: String,
        @Field("updated_after") updatedAfter: String?,
        @Field("updated_before") updatedBefore: String?,
        @Field("page") page: String?,
        @Field("page_size") pageSize: String?,
        @Field("group") group: String?,
        @Field("include_peer_online_status") onlineStatus: Boolean
    ): RawResponse<ConversationListEntity>

    /**
     * Uses the same endpoint and fields as getConversationList, but with non-null arguments, Int
     * paging and a com5 result instead of a suspend call.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_GET_CONVERSATION_LIST)
    fun getConversationListByRx(
        @Field("authcookie") authcookie: String,
        @Field("updated_after") updatedAfter: String,
        @Field("updated_before") updatedBefore: String,
        @Field("page") page: Int,
        @Field("page_size") pageSize: Int,
        @Field("group") group: String,
        @Field("include_peer_online_status") onlineStatus: Boolean
    ): com5<RawResponse<ConversationListEntity>>

    /**
     * Fetches the messages of channelId. A null seqId omits that field, while both limits are
     * always sent as given.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_GET_MESSAGE_LIST)
    suspend fun getMessageList(
        @Field("authcookie") authcookie: String,
        @Field("channel_id") channelId: String,
        @Field("seq_id") seqId: String?,
        @Field("prev_limit") prevLimit: String,
        @Field("next_limit") nextLimit: String
    ): RawResponse<MessageListEntity>

    /**
     * Reads the system configuration from API_GET_CONFIG_LIST with only authcookie as input.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_GET_CONFIG_LIST)
    suspend fun getSystemUserList(
        @Field("authcookie") authcookie: String
    ): RawResponse<SystemConfigEntity>

    /**
     * channelIds is a single string built by the caller, and the result is a plain list of
     * ConversationBody rather than a wrapper entity.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_GET_USER_CHANNEL_LIST)
    suspend fun getUserChannelList(
        @Field("authcookie") authcookie: String,
        @Field("channel_ids") channelIds: String,
        @Field("include_peer_online_status") onlineStatus: Boolean
    ): RawResponse<List<ConversationBody>>

    /**
     * The result maps each key to a PeerInfo. userids, like channelIds above, is one string built
     * by the caller.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_GET_USER_INFO_LIST)
    suspend fun getUserInfoList(
        @Field("authcookie") authcookie: String,
        @Field("user_ids") userids: String
    ): RawResponse<Map<String, PeerInfo>>

    /**
     * A null channelId or isReadAll drops that field. ApiRequestUtils always passes isReadAll
     * explicitly, so its own default of false is the one that applies.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_MARK_CONVERSATION_READED)
    fun markConversationReaded(
        @Field("authcookie") authcookie: String,
        @Field("channel_ids") channelId: String?,
        @Field("read_all") isReadAll: Boolean? = false
    ): Request2<RawResponse<MarkConversationReadedEntity>>

    /**
     * Requested with authcookie alone; getUserMessageSeqId below has the same shape.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_GET_USER_CONNECTTION_INFO)
    suspend fun getUserConnecttionInfo(
        @Field("authcookie") authcookie: String,
    ): RawResponse<ConnecttionInfo>

    @FormUrlEncoded
    @POST(ApiConstants.API_GET_USER_SEQ_ID)
    suspend fun getUserMessageSeqId(
        @Field("authcookie") authcookie: String,
    ): RawResponse<UserMessageSeqIdEntity>

    /**
     * Unlike getMessageList, seqId here is a non-null Long sent as its decimal text, so the field
     * is always present.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_GET_USER_MESSAGE_LIST)
    suspend fun getUserMessageList(
        @Field("authcookie") authcookie: String,
        @Field("seq_id") seqId: Long,
        @Field("prev_limit") prevLimit: String,
        @Field("next_limit") nextLimit: String
    ): RawResponse<UserMessageListEntity>

    /**
     * Carries no authcookie field. requestId is the only non-null argument, so it is always sent,
     * while a null conId, toUid, contentType or content is dropped.
     */
    @FormUrlEncoded
    @POST(ApiConstants.API_CON_SEND)
    fun sendMessage(
        @Field("conversation_id") conId: String?,
        @Field("to_uid") toUid: String?,
        @Field("content_type") contentType: String?,
        @Field("content") content: String?,
        @Field("request_id") requestId: String,
    ): Request2<RawResponse<MessageSendResultEntity>>

}
