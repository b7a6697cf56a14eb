/*
 * Gson maps icon and introduce_corner_icon_v3 into two nullable strings, declared with empty
 * defaults.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class WarItem(
    @SerializedName("icon") val icon: String? = "",
    @SerializedName("introduce_corner_icon_v3") val cornerIcon: String? = ""
)
