/*
 * Gson-mapped set of nullable strings, each bound to its JSON key under a shorter Kotlin name.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class SyncModel(
    @SerializedName("sync_follow_relation")
    val follow: String?,
    @SerializedName("sync_watch_history")
    val history: String?,
    @SerializedName("inter_active_view_follow_list")
    val followList: String?,
    @SerializedName("inter_active_view_fans_list")
    val fansList: String?,
    @SerializedName("inter_active_poke")
    val activePoke: String?
)
