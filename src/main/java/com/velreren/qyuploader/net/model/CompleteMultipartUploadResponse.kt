/*
 * Gson response for completing a multipart upload, carrying bucket name and location.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName
import oss.client.ResponseBase

data class CompleteMultipartUploadResponse(
  @SerializedName("bucket")
  var bucketName: String? = null,
  var location: String? = null,
) : ResponseBase()
