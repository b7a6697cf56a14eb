/*
 * Holds one conversation record parsed with Gson: the @SerializedName annotations map snake_case
 * JSON keys to these properties, and properties without one use their own names as keys. Sequence
 * ids and timestamps are kept as strings, and unread alert messages are a map from string keys to
 * messages.
 */
package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * can use. A key missing from the JSON then keeps its default. For example, a payload without
 * "is_1on1" gives is1To1 = true, and one without "user_count" gives 0.
 */
data class ConversationBody(
    @SerializedName("channel_id")
    var channelId: String = "",
    var name: String? = null,
    var group: String? = null,
    @SerializedName("custom_type")
    var customType: String? = null,
    @SerializedName("is_1on1")
    var is1To1: Boolean = true,
    @SerializedName("msg_flag")
    var msgFlag: Int = 0,
    var role: String? = null,
    @SerializedName("cover_url")
    var coverUrl: String? = null,
    @SerializedName("peer_info")
    var peerInfo: PeerInfo? = null,
    @SerializedName("view_cnt_seq_id")
    var viewCntSeqId: String? = null,
    @SerializedName("peer_view_cnt_seq_id")
    var peerViewCntSeqId: String? = null,
    @SerializedName("view_seq_id")
    var viewSeqId: String? = null,
    @SerializedName("min_seq_id")
    var minSeqId: String? = null,
    @SerializedName("cnt_seq_id")
    var cntSeqId: String? = null,
    @SerializedName("seq_id")
    var seqId: String? = null,
    @SerializedName("user_count")
    var userCount: Int = 0,
    @SerializedName("last_readable_message")
    var lastReadableMessage: MessageBody? = null,
    @SerializedName("unread_alert_messages")
    var unreadAlertMessages: Map<String, MessageBody>? = null,
    var pinned: Boolean = false,
    @SerializedName("sort_ts")
    var sortTs: String? = null,
    @SerializedName("joined_at")
    var joinedAt: String? = null,
    @SerializedName("channel_user_metadata")
    var channelUserMetadata: ChannelUserMetaData? = null
)
