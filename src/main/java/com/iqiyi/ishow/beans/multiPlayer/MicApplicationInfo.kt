/*
 * Gson model of a mic request naming target user, room, sender, position and optional display
 * details.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * Gson accepts the snake_case name or its camelCase alternate when reading, writing only the
 * snake_case one; toUid maps by property name.
 */
data class MicApplicationInfo(
    var toUid: String,
    @SerializedName(value = "room_id", alternate = ["roomId"])
    var roomId: String,
    @SerializedName(value = "user_id", alternate = ["fromUid"])
    var userId: String,
    @SerializedName("pos_id")
    var posId: String,
    @SerializedName(value = "nick_name", alternate = ["nickName"])
    var nickName: String? = null,
    @SerializedName(value = "user_icon", alternate = ["userIcon"])
    var userIcon: String? = null,
    @SerializedName(value = "charm_icon", alternate = ["charmIcon"])
    var charmIcon: String? = null,
    @SerializedName(value = "badge_icon", alternate = ["badgeIcon"])
    var badgeIcon: String? = null
)
