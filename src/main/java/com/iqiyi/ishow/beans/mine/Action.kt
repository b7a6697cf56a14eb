/*
 * Describes an action that Gson fills from JSON, with a type, a target url and several tracking
 * fields.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName matches its Kotlin property name; the four numeric flags default to 0 and
 * tab to empty text.
 */
class Action(
    @SerializedName("actionType")
    val actionType: String? = "",
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("rseat")
    val rseat: String? = "",
    @SerializedName("block")
    val block: String? = "",
    @SerializedName("rpage")
    val rpage: String? = "",
    @SerializedName("dim")
    val dim: String? = "",
    @SerializedName("isCover")
    val isCover: Int = 0,
    @SerializedName("auto_get")
    val auto_get: Int = 0,
    @SerializedName("tab")
    val tab: String = "",
    @SerializedName("high_bonus_pop")
    val high_bonus_pop: Int = 0,
    @SerializedName("full_level_pop")
    val full_level_pop: Int = 0)
