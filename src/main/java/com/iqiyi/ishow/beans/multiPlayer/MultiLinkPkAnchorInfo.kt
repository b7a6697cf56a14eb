/*
 * Gson model of one anchor's name, icon and score; score defaults to zero.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class MultiLinkPkAnchorInfo(
    @SerializedName("nickname")
    var nickName: String? = null,
    @SerializedName("user_icon")
    var userIcon: String? = null,
    var score: Int = 0
)
