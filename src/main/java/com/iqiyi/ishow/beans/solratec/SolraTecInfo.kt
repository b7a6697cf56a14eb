package com.iqiyi.ishow.beans.solratec

import com.google.gson.annotations.SerializedName

/**
 * The singer contest's standings, polled or pushed: the singers and the seconds until the next poll.
 */
data class SolraTecInfo(
    @SerializedName("refresh_interval")
    val refreshInterval: Int,
    @SerializedName("items")
    val items: List<Singer>?
)
