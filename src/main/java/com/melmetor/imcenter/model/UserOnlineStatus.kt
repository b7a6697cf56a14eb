package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * 用户在线状态
 *
 * @property online 用户是否在线
 * @property lastOnlineAt 用户上次登录的时间戳
 * @property lastActiveAt 用户上次活动的时间戳
 */
data class UserOnlineStatus(
        var online: Boolean = false,
        @SerializedName("last_online_at")
        var lastOnlineAt: Long? = null,
        @SerializedName("last_active_at")
        var lastActiveAt: Long? = null
)
