/*
 * One recently visited anchor's room, with ids, display strings and 0/1 flags read from snake_case
 * keys. Every parameter has a default, so Gson uses the no-arg constructor and absent keys keep
 * these values.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class RecentItem (
        @SerializedName("anchor_id") val anchorId: String = "",
        @SerializedName("room_id") val roomId: String = "",
        @SerializedName("user_icon") val userIcon: String? = "",
        @SerializedName("nick_name") val nickName: String = "",
        @SerializedName("is_follow") val isFollow: Int = 0,//1是0否
        @SerializedName("is_live") val isLive: Int = 0,//1是0否
        @SerializedName("intimate_level") val intimateLevel: String = "",//亲密度等级
        @SerializedName("anchor_level") val anchorLevel: String = "",
        @SerializedName("visit_time") val visitTime: String = "", //访问时间
        @SerializedName("live_image") val liveImage: String = "",
        @SerializedName("room_type") val roomType: String = "",
        val isMultiPlayerAudio: Boolean = false
)
