/*
 * Gson-mapped holder pairing a list of mic-up applications with a maximum count and a total count.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class BlueBattleList(
    @SerializedName("max_num")
    var maxNum: Int,
    @SerializedName("total_num")
    var totalNum: Int,
    @SerializedName("up_mic_application_list")
    var appList: MutableList<MicApplicationInfo>
)
