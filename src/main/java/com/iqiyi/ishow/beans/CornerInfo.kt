package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

//角标信息
data class CornerInfo(
    @SerializedName("left_above")
    var left_above:ArrayList<CornerItem>
)
