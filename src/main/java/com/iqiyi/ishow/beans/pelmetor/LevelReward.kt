/*
 * Describes one level reward by type, count, icons, backgrounds, frames and colours, several with
 * a _v2 variant; corner_icon and corner_icon_v2 are its only non-nullable strings.
 */
package com.iqiyi.ishow.beans.pelmetor

data class LevelReward(
    val type: Int,
    val num: Int,
    val name: String?,
    val icon: String?,
    val pid: Int,
    val bg: String?,
    val bg_v2: String?,
    val frame: String?,
    val frame_v2: String?,
    val frame_static: String?,
    val num_color: String?,
    val num_color_v2: String?,
    val desc: String?,
    val corner_icon: String,
    val corner_icon_v2: String
)
