/*
 * Maps a bubble's user, product and description fields from JSON and turns the product fields into
 * an action string.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class RescueBubble(
    @SerializedName("user_id")
    var userId: String = "",
    @SerializedName("product_id")
    var productId: String = "",
    @SerializedName("product_tab")
    var productTab: String = "",
    @SerializedName("product_icon")
    var productIcon: String = "",
    @SerializedName("bubble_desc")
    var bubbleDesc: String = ""
) {
    /**
     * Builds a new JsonObject on each call and returns its compact text, where showGiftPanel takes
     * productTab and giftId takes productId, while actionType and type stay fixed.
     */
    fun getAction(): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("actionType", "60067")
        jsonObject.addProperty("showGiftPanel", productTab)
        jsonObject.addProperty("giftId", productId)
        jsonObject.addProperty("type", "voice")
        return jsonObject.toString()
    }
}
