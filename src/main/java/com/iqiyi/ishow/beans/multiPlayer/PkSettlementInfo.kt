/*
 * Holds one PK settlement result parsed by Gson from snake_case JSON keys: the pk id, win type,
 * win streak and four PkUserInfo entries for our anchor, the opposing anchor and the two top1
 * users.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so callers must null-check each one before use.
 */
data class PkSettlementInfo(
    @SerializedName("pk_id")
    var pkId: Int? = null,

    @SerializedName("win_type")
    var winType: Int? = null,//PK胜利类型

    @SerializedName("consecutive_wins")
    var consecutiveWins: Int? = null,//连胜次数

    @SerializedName("anchor_info")
    var anchorInfo: PkUserInfo? = null,//我方信息

    @SerializedName("opposite_anchor_info")
    var oppositeAnchorInfo: PkUserInfo? = null,//对方信息

    @SerializedName("top1_user_info")
    var topUserInfo: PkUserInfo? = null,

    @SerializedName("top1_mic_user_info")
    var topMicUserInfo: PkUserInfo? = null,//	Top1上麦用户信息

)
