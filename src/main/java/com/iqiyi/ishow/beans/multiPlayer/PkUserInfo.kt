/*
 * Describes one PK participant: avatar, nickname, score and user id, each read from its JSON key.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * All defaults are null, so absent keys stay null.
 */
data class PkUserInfo(
    @SerializedName("user_icon")
    var userIcon: String? = null,

    @SerializedName("nickname")
    var nickname: String? = null,

    @SerializedName("score")
    var score: Int? = null,

    @SerializedName("user_id")
    var userId: String? = null
)
