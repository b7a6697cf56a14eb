/*
 * Immutable popup entry whose type and num are required Ints, while every string field may be
 * null.
 */
package com.iqiyi.ishow.beans.pelmetor

data class PopupItem (
    val type: Int,
    val num: Int,
    val name: String?,
    val icon: String?,
    val bg: String?,
    val frame: String?,
    val pid: String?,
    val num_color: String?,
    val corner_icon: String?
)
