/*
 * Pairs a part number with its ETag; partNumber keeps Gson's field-name key.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class PartSummary(
    var partNumber: Int = 0,
    @SerializedName("eTag")
    var eTag: String = ""
)
