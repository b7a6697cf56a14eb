/*
 * Pairs a banner image with the Action parsed from its action field.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class Banner(
    @SerializedName("img")
    val img: String? = "",
    @SerializedName("action")
    val action: Action
)
