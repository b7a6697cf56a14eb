/*
 * Gson-mapped model carrying a live room's title, which may be null.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class LiveInfo(
    @SerializedName("live_title")
    var liveTitle: String?
)
