/*
 * Holds popup display text and images; Gson maps the snake_case JSON keys through SerializedName.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName use their own names as JSON keys.
 */
data class WeaponPopup(
    @SerializedName("bg_url")
    var bgUrl:String,
    var nickname:String,
    var icon:String,
    @SerializedName("popup_desc_0")
    var popupDesc0:String,
    @SerializedName("popup_desc_1")
    var popupDesc1:String,
    @SerializedName("popup_desc_2")
    var popupDesc2:String,
    var group:String
)
