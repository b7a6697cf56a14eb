/*
 * Gson model of one stored object's key, ETag and size, with empty defaults.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class Content(
  @SerializedName("key")
  var key: String = "",
  @SerializedName("eTag")
  var eTag: String = "",
  @SerializedName("size")
  var size: Int = 0,
)
