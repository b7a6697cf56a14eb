/*
 * Pairs an integer sex code with a nullable action string.
 */
package com.iqiyi.ishow.beans.multiPlayer

data class SexToast(
    val sex: Int,
    val action: String?
)
