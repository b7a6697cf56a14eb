/*
 * A BaseItem grouping ToolItem entries under a title, with row_num read as an Int. type and rowNum
 * have no default, so Gson leaves a missing title null and items may be null.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class ToolKitItem(
        type: Int,
        action: JsonObject? = null,
        @SerializedName("title")
        val title: String = "",
        @SerializedName("row_num")
        val rowNum: Int,
        @SerializedName("items")
        val items: ArrayList<ToolItem>?
): BaseItem(
    type,
    action
)
