/*
 * Wraps a single nullable price tip string that Gson reads from the JSON key price_tip.
 */
package com.iqiyi.melmetor.voip.model

import com.google.gson.annotations.SerializedName

data class PriceTips(
        @SerializedName("price_tip")
        var priceTip: String? = null
)
