/*
 * Holds one participant's PK result: win type, score, user and room identity, and icon links. Gson
 * maps snake_case JSON keys onto these Kotlin properties through SerializedName.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * Only winType has no default, so Kotlin code that builds this class must pass it; score starts at
 * zero.
 */
data class PkInfo(
    @SerializedName(value = "win_type")
    var winType: Int,
    @SerializedName(value = "score")
    var score: Long = 0,
    @SerializedName(value = "user_id")
    var userId: String? = null,
    @SerializedName(value = "user_icon")
    var userIcon: String? = null,
    @SerializedName(value = "nickname")
    var nickName: String? = null,
    @SerializedName(value = "room_id")
    var roomId: String? = null,
    @SerializedName(value = "anchor_level_icon")
    var anchorLevelIcon: String? = null
)
