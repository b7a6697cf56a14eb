/*
 * Describes one upload target: endpoint, bucket, object id, file id and credential, read by Gson
 * from snake_case keys, with a part list that stays null when absent.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class OssUploadParams(
    @SerializedName("endpoint")
    var endpoint: String,
    @SerializedName("bucket")
    var bucket: String,
    @SerializedName("object_id")
    var objectId: String,
    @SerializedName("file_id")
    var fileId: String,
    @SerializedName("credential")
    var credential: OssCredential,
    @SerializedName("part_info_list")
    var partInfoList: List<PartInfo>?,
)
