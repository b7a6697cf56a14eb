/*
 * Pairs a nullable notice message with nullable LiveInfo, keyed by snake_case JSON names.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class RoomInfo(
    @SerializedName("notice_msg")
    var noticeMsg: String?,
    @SerializedName("live_info")
    var liveInfo: LiveInfo?
)
