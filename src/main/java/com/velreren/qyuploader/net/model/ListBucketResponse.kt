/*
 * Bucket listing result whose contents list stays empty when the key is absent.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName
import oss.client.ResponseBase

data class ListBucketResponse (

    @SerializedName("contents")
    var contents: MutableList<Content> = mutableListOf()

): ResponseBase()
