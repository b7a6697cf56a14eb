/*
 * Gson-mapped pair of an icon string and its tap action.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class NewAnchorLevelInfo(
    @SerializedName("icon")
    var icon: String?,
    @SerializedName("action")
    var action: AnchorLevelAction?
)
