/*
 * Gson payload naming the affected user and channel with nested change details, where
 * SerializedName maps the snake_case JSON keys onto these properties.
 */
package com.melmetor.imcenter.event

import com.google.gson.annotations.SerializedName

data class ChannelUserChangedEvent(
        /**
         * 用户ID
         */
        @SerializedName("user_id")
        var userId: String?,
        /**
         * 群id
         */
        @SerializedName("channel_id")
        var channelId: String?,
        /**
         * 变更信息
         */
        @SerializedName("changed_info")
        var changedInfo: ChangedInfo
)
