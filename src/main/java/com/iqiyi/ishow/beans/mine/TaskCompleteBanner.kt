/*
 * A banner image reference read from the "icon" key and stored as pic, together with the Action
 * under "action".
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class TaskCompleteBanner (
        @SerializedName("icon")
        val pic : String? = "",
        @SerializedName("action")
        val action: Action
)
