/*
 * Wraps a list of mic applications with max_num and total_num counts.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * Properties are non-null and have no defaults, so building one in code needs all three values.
 */
data class RedBattleList(
    @SerializedName("max_num")
    var maxNum: Int,
    @SerializedName("total_num")
    var totalNum: Int,
    @SerializedName("up_mic_application_list")
    var appList: List<MicApplicationInfo>,)
