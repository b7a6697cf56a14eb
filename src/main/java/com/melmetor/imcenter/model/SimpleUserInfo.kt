package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * 用户的基本信息
 *
 * @property userId 唯一的用户标识
 * @property nickname 用户的显示名称。
 * @property profileUrl 用户`头像图片`的网址。
 * @property gender 用户的`性别`。
 * @property updatedAt 上次修改用户信息时的时间戳
 * @property metadata 用户的`元数据`
 */
data class SimpleUserInfo(
    @SerializedName("user_id")
    var userId: String? = null,
    var nickname: String? = null,
    @SerializedName("profile_url")
    var profileUrl: String? = null,
    var gender: Int = 0,
    @SerializedName("updated_at")
    var updatedAt: Long = 0,
    var metadata: SimpleUserInfoMetaData? = null

)
