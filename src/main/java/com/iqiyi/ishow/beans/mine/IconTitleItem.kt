/*
 * A BaseItem with a title, an icon and a background string; type and action are passed to BaseItem
 * unchanged.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class IconTitleItem(
    type: Int,
    action: JsonObject? = null,
    @SerializedName("title")
    val title : String? = "",
    @SerializedName("icon")
    val icon : String? = "",
    @SerializedName("background")
    val background : String? = ""
) : BaseItem(
    type,
    action
)
