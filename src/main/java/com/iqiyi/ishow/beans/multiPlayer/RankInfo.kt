/*
 * Carries one ranking entry as read by Gson: anchor and room ids, avatar, nickname, score, win
 * streak, live state and rank position.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * isLiving is kept as a String rather than a Boolean, and rankId is a Long while score is an Int.
 */
data class RankInfo(
    @SerializedName("anchor_id")
    var anchorId: String? = null,

    @SerializedName("room_id")
    var roomId: String? = null,

    @SerializedName("user_icon")
    var userIcon: String? = null,

    @SerializedName("nickname")
    var nickName: String? = null,

    @SerializedName("score")
    var score: Int? = null,

    @SerializedName("consecutive_wins")
    var consecutiveWins: Int? = null,

    @SerializedName("is_living")
    var isLiving: String? = null,

    @SerializedName("rank_id")
    var rankId: Long? = null,//	排名值
)
