/*
 * Signal with subtype UserPinnedChannel naming a user and a channel; both ids default to null.
 */
package com.melmetor.imcenter.signal

import com.google.gson.annotations.SerializedName

data class UserPinnedChannel(
    @SerializedName("user_id")
    var userId: String? = null,
    @SerializedName("channel_id")
    var channelId: String? = null,
) : UserSignalEntity("UserPinnedChannel")
