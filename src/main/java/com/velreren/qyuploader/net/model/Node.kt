/*
 * Holds an oss_type code, a current_time value and untyped params.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.velreren.qyuploader.net.param.NodeTypeAdapter

/**
 * The class-level annotation makes Gson read and write this type through NodeTypeAdapter rather
 * than by field reflection.
 */
@JsonAdapter(NodeTypeAdapter::class)
data class Node (

    @SerializedName("oss_type")
    var ossType: Int,

    @SerializedName("current_time")
    var time: Long,

    @SerializedName("params")
    var params: Any?

)
