/*
 * Gson model listing the slices of a multipart upload and their count.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class CloudUploadResult(
  @SerializedName("multi_upload_info")
  var multiUploadInfo: MutableList<FileSliceInfo>,
  @SerializedName("multi_upload_num")
  var multiUploadNum: Int,
)
