/*
 * Holds the metadata sent for one uploaded file as a Gson-mapped object, in which each property is
 * written and read under the snake_case JSON key given by its @SerializedName.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

/**
 * Only fileId is required; the device, text and location fields default to null, while ost,
 * terminalType, accessMode and fileType start with fixed strings that callers can overwrite.
 */
data class UserMetaParam(
        @SerializedName("file_id")
        var fileId: String,
        @SerializedName("device_model")
        var deviceModel: String? = null,
        @SerializedName("hardware_code")
        var hardwareCode: String? = null,
        @SerializedName("file_title")
        var fileTitle: String? = null,
        @SerializedName("file_des")
        var fileDescription: String? = null,
        @SerializedName("latitude")
        var latitude: Double? = null,
        @SerializedName("longitude")
        var longitude: Double? = null,
        @SerializedName("os_language")
        var language: String? = null,
        @SerializedName("ost")
        var ost: String = "14",
        @SerializedName("terminal_type")
        var terminalType: String = "2",
        @SerializedName("access_mode")
        var accessMode: String? = "qyuploader-4.2.11",
        @SerializedName("file_type")
        var fileType: String? = "video"
)
