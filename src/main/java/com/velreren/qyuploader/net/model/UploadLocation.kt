package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

/**
 *  上传地理位置信息
 * */
data class UploadLocation(
        @SerializedName("latitude")
        var latitude: Double,

        @SerializedName("longitude")
        var longitude: Double
)
