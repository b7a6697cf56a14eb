/*
 * Describes one balance entry: a label, a number and an image, all text.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

/**
 * Only type is passed on to BaseItem.
 */
class BalanceItem(
        type: Int,
        @SerializedName("text")
    val text: String? = "", @SerializedName("num")
    val num: String? = " ", @SerializedName("img")
    val img: String? = ""
) : BaseItem(type)
