/*
 * Pairs an icon with an Action. action has no default, so Gson skips the constructor and the icon
 * default is not applied.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class StatusButton(
        @SerializedName("icon")
        val icon : String? = "",
        @SerializedName("action")
        val action: Action
)
