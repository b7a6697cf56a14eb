/*
 * Gson model of a user's per-channel flags and guard level, keyed by snake_case JSON names.
 */
package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep the defaults, so flags stay false and guardLevel stays null.
 */
data class ChannelUserMetaData(

    @SerializedName("can_uninterest")
    var isCanUninterest: Boolean = false,

    @SerializedName("can_recommend")
    var isCanRecommend: Boolean = false,

    @SerializedName("guard_level")
    var guardLevel: String? = null,

    @SerializedName("in_blacklist")
    var isInBlacklist: Boolean = false,
)
