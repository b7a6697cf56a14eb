/*
 * Name and picture are nullable, while num is a required non-null string.
 */
package com.iqiyi.ishow.beans

data class LuckyItem(
    var name: String?,
    var num: String,
    var pic: String?
)
