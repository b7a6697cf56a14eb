/*
 * Describes one part of a multipart upload: its number, optional object-name suffix, byte range
 * and that range's MD5.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class PartInfo(
    @SerializedName("part_number")
    var partNumber: Int,
    @SerializedName("object_name_suffix")
    var objectNameSuffix: String?,
    @SerializedName("range")
    var range: String,
    @SerializedName("range_md5")
    var rangeMd5: String,
)
