/*
 * Holds mic application counts and lists, where max_num, total_num and the application list also
 * accept camelCase alternates, while isOpenSwith is matched by its own name.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class UpMicAppListInfo(
    var isOpenSwith: Int,
    @SerializedName(value = "max_num", alternate = ["maxNum"])
    var maxNum: Int,
    @SerializedName(value = "total_num", alternate = ["totalNum"])
    var totalNum: Int,
    @SerializedName(value = "up_mic_application_list", alternate = ["applicationList"])
    var appList: List<MicApplicationInfo>,
    @SerializedName("group_application_list")
    var groupApplicationList: GroupApplicationList
)
