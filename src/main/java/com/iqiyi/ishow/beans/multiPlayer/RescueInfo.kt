/*
 * Carries a list of numeric user ids and an effect URL, each nullable and null by default.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class RescueInfo(
    @SerializedName("user_list")
    var userList: List<Long>? = null,
    @SerializedName("effect_url")
    var effectUrl: String? = null
)
