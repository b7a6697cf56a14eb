/*
 * Models a titled list of recent items with paging info, passing type and raw action JSON up to
 * BaseItem.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * items is a var, so the list can be replaced after parsing.
 */
class AnchorListItem(
    type: Int,
    action: JsonObject? = null,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("items")
    var items: ArrayList<RecentItem>?,
    @SerializedName("page_info")
    val pageInfo: PageInfo?
) : BaseItem(type, action)
