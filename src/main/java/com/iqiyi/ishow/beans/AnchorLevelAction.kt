/*
 * Holds a Gson-mapped action type and URL, and both are nullable.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class AnchorLevelAction(
    @SerializedName("actionType")
    var actionType:String?,
    @SerializedName("url")
    var url:String?
)
