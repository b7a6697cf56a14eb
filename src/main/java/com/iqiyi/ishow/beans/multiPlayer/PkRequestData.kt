/*
 * Pairs a PK request with the opposing anchor's details, plus a receiver uid field that defaults
 * to an empty string.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class PkRequestData(
    @SerializedName(value = "request_info")
    var requestInfo: PkRequestInfo,
    @SerializedName(value = "opposite_anchor_info")
    var oppositeAnchorInfo: PkAnchorInfo,
    //为了保存receiver uid
    @SerializedName(value = "recv_uid")
    var recvUid: String = ""
)
