/*
 * Carries a PK request's ids, type and timing values; the string fields default to empty strings
 * instead of null.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * dur, ttl and applyingTime have no SerializedName, so their JSON keys match the property names.
 */
data class PkRequestInfo(
    @SerializedName(value = "req_id")
    var reqId: String = "",
    @SerializedName(value = "pk_type")
    var pkType: String = "",
    @SerializedName(value = "from_uid")
    var fromUid: String = "",
    @SerializedName(value = "to_uid")
    var toUid: String = "",
    @SerializedName(value = "from_room_id")
    var fromRoomId: String = "",
    @SerializedName(value = "to_room_id")
    var toRoomId: String = "",
    var dur: Int,
    var ttl: Int,
    var applyingTime: Int = 0
)
