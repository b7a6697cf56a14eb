/*
 * Signal with subtype MessageDeleted listing deleted message ids in one channel; either field may
 * be null.
 */
package com.melmetor.imcenter.signal

import com.google.gson.annotations.SerializedName

data class MessageDeletedEvent(
    @SerializedName("message_ids")
    var messageIds: MutableList<String>?,
    @SerializedName("channel_id")
    var channelId: String?,
) : UserSignalEntity("MessageDeleted")
