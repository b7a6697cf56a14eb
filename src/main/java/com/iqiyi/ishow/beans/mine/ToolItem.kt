/*
 * One tool entry with an id, a picture, a name, and two optional Tip badges for messages and
 * activities. It calls ActionMapItem's constructor with no arguments, unlike the BaseItem types,
 * which pass an action JSON.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.base.ActionMapItem

class ToolItem(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("pic")
    val image: String = "",
    @SerializedName("name")
    val title: String = "",
    @SerializedName("msg_tips")
    val msgTips: Tip? = null,
    @SerializedName("activity_tips")
    val activityTips: Tip? = null
) : ActionMapItem() {
}
