/*
 * Holds one chat message as parsed by Gson. Each SerializedName annotation maps a snake_case JSON
 * key onto the property below it, and properties without one are matched by their own name.
 */
package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * targetId and messageId have no default, so Kotlin callers must pass them. Gson fills the fields
 * reflectively, so a missing key leaves the JVM default rather than the value declared here.
 */
class MessageBody (
    @SerializedName("target_id")
    var targetId: String,
    @SerializedName("message_id")
    var messageId: String,
    var persistent: Boolean = false,
    var countable: Boolean = false,
    var readable: Boolean = false,
    @SerializedName("parent_message_id")
    var parentMessageId: String? = null,
    @SerializedName("root_message_id")
    var rootMessageId: String? = null,
    @SerializedName("target_type")
    var targetType: String? = null,
    @SerializedName("device_id")
    var deviceId: String? = null,
    var status: Int = 0,
    @SerializedName("seq_id")
    var seqId: String? = null,
    @SerializedName("cnt_seq_id")
    var cntSeqId: String? = null,
    @SerializedName("request_id")
    var requestId: String? = null,
    @SerializedName("message_type")
    var messageType: String? = null,
    @SerializedName("sub_type")
    var subType: String? = null,
    @SerializedName("sender_user_id")
    var senderUserId: String? = null,
    @SerializedName("user_seq_id")
    var userSeqId: Long = 0,
    @SerializedName("created_at")
    var createdAt: Long = 0,
    @SerializedName("channel_info")
    var channelInfo: ChannelInfo? = null,
    var file: FileBody? = null,
    var metadata: MeteData? = null,
    @SerializedName("mention_type")
    var mentionType: String? = null,
    @SerializedName("alert_type")
    var alertType: String? = null,
    @SerializedName("mentioned_users")
    var mentionedUsers: List<String>? = null,
    var message: String? = null
) {
    companion object {
        /**
         * Known string values for targetType and messageType. They are plain constants, and
         * nothing here checks incoming values against them.
         */
        const val MESSAGE_TARGET_TYPE_CHANNEL = "CHANNEL"
        const val MESSAGE_TARGET_TYPE_USER = "USER"
        const val MESSAGE_TYPE_MSG = "MESG"
        const val MESSAGE_TYPE_EVENT = "EVENT"
    }
}
