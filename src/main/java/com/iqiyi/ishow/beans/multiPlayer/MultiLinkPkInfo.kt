/*
 * Gson model of a multi-link PK round, pairing own and opposite PkInfo with status, timing and
 * display URLs.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * Flags and counters are plain Ints defaulting to zero, so isOppositeMuted arrives as a number
 * rather than a boolean.
 */
data class MultiLinkPkInfo(
    @SerializedName("pk_id")
    var pkId: String? = null,
    @SerializedName("pk_bg_url")
    var pkBgUrl: String? = null,
    @SerializedName("pk_start_effect_url")
    var effectUrl: String? = null,
    @SerializedName("pk_status")
    var pkStatus: Int = 0,
    @SerializedName("is_opposite_muted")
    var isOppositeMuted : Int = 0,
    @SerializedName("pk_info")
    var pkInfo: PkInfo? = null,
    @SerializedName("opposite_pk_info")
    var oppositePkInfo: PkInfo? = null,
    @SerializedName("pk_remaining_sec")
    var pkRemainingSec: Int = 0,
    @SerializedName("link_mic_uuid")
    var linkMicId: String? = null
)
