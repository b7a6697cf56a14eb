package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

//角标里内容
data class CornerItem(
    @SerializedName("url")
    var url:String,
    @SerializedName("width")
    var width:Int,
    @SerializedName("height")
    var height:Int
)
