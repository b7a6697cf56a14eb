/*
 * Carries Gson-mapped upload parameters: a credential and file id, nullable upload URL and part
 * lists, and integer split and parallel flags that default to 0 when omitted from a Kotlin
 * constructor call.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class CalvilinUploadParams(
        @SerializedName("credential")
        var credential: CalvilinCredential,

        @SerializedName("file_id")
        var fileId: String,

        /**
         *  0 不需要分片
         *  1 分片
         * */
        @SerializedName("split_upload")
        var splitUpload: Int = 0,

        @SerializedName("upload_urls")
        var uploadUrls: List<String>?,

        @SerializedName("parallel_upload")
        var parallelUpload: Int = 0,

        /**
         * 分片列表
         * */
        @SerializedName("part_info_list")
        var partInfoList: List<PartInfo>?

)
