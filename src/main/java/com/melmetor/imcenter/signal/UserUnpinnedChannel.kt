/*
 * Counterpart of UserPinnedChannel with subtype UserUnpinnedChannel and the same nullable user and
 * channel ids.
 */
package com.melmetor.imcenter.signal

import com.google.gson.annotations.SerializedName

data class UserUnpinnedChannel(
    @SerializedName("user_id")
    var userId: String? = null,
    @SerializedName("channel_id")
    var channelId: String? = null,
) : UserSignalEntity("UserUnpinnedChannel")
