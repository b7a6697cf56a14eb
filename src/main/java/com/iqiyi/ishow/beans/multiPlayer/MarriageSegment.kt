/*
 * One stage's code, current flag, description, icon and effect id, all defaulted.
 */
package com.iqiyi.ishow.beans.multiPlayer

data class MarriageSegment(
    var code: Int = 0,
    var current: Boolean = false,
    var desc: String = "",
    // 阶段icon
    var segmentIcon: String = "",
    var effectId: String = ""
)
