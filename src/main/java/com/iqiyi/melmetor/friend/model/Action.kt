/*
 * Data holder pairing an integer action type with an optional URL, both defaulted.
 */
package com.iqiyi.melmetor.friend.model

import androidx.annotation.Keep

@Keep
data class Action(
    val actionType: Int = 0,
    val url: String? = null
)
