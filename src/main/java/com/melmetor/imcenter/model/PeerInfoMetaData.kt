package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * 用户的元数据。
 *
 * @property role 用户的身份（角色）。
 * @property onLive 用户在直播间的状态
 * @property onMic 用户在直播间的上麦状态
 * @property roomId 用户所在直播间 id
 * @property tagBgImgs 用户在直播间的标签背景图 url 列表
 * @property charmIcon 用户魅力值图标
 * @property frameIcon 用户头像框图标
 * @property hidden 用户中主播的隐身状态: true-隐身，false-正常
 */
data class PeerInfoMetaData(
    @SerializedName("role")
    var role: String? = null,
    @SerializedName("on_live")
    var onLive: Boolean = false,
    @SerializedName("on_mic")
    var onMic: Boolean = false,
    @SerializedName("room_id")
    var roomId: String? = null,
    @SerializedName("tag_bg_imgs")
    var tagBgImgs: MutableList<String>? = null,
    @SerializedName("charm_icon")
    var charmIcon: String? = null,
    @SerializedName("frame_icon")
    var frameIcon: String? = null,
    @SerializedName("hidden")
    var hidden: Boolean = false
    )
