/*
 * Part listing result whose parts list stays empty when the key is absent.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName
import oss.client.ResponseBase

data class ListPartsResponse (

    @SerializedName("parts")
    var parts: MutableList<PartSummary> = mutableListOf()

): ResponseBase()
