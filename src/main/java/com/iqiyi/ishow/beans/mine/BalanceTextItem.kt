/*
 * Wraps a list of BalanceItem entries, passing type and optional action JSON up to BaseItem.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class BalanceTextItem(
    type: Int,
    action: JsonObject? = null,
    @SerializedName("items")
    val items: ArrayList<BalanceItem>?

) : BaseItem(type, action)
