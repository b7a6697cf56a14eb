/*
 * Groups charm, guard and medal level data under their JSON keys, and each part may be null.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class LevelInfo(
    @SerializedName("charm_level_info")
    var charmLevelInfo: CharmLevelInfo?,
    @SerializedName("guard_level_info")
    var guardLevelInfo: GuardInfo?,
    @SerializedName("medal_info")
    var medalInfo: MedalInfo?
)
