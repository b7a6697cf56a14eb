/*
 * A single reward entry: type and num default to 0, and name, icon and bg default to empty strings
 * when their keys are missing.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class NextRewardList (
        @SerializedName("type") val type : Int  = 0,
        @SerializedName("num")val num : Int = 0,
        @SerializedName("name")val name : String ?= "",
        @SerializedName("icon")val icon : String? = "",
        @SerializedName("bg")val bg : String? = ""
)
