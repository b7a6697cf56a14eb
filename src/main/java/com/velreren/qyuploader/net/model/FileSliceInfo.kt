/*
 * Gson model of one upload slice: object name suffix, part number, range and the range's MD5.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class FileSliceInfo(
  @SerializedName("object_name_suffix")
  var objectNameSuffix: String,
  @SerializedName("part_number")
  var partNumber: Int,
  @SerializedName("range")
  var range: String,
  @SerializedName("range_md5")
  var rangeMd5: String
)
