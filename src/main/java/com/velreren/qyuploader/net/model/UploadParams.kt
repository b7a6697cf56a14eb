/*
 * Gson-mapped upload settings: an upload type, a required master node, an optional slaver node and
 * a parallel flag defaulting to 0.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class UploadParams(

        @SerializedName("upload_type")
        var uploadType: String,

        @SerializedName("master")
        var masterNode: Node,

        @SerializedName("slaver")
        var slaveNode: Node?,

        @SerializedName("parallel_upload")
        var parallelUpload: Int = 0
)
