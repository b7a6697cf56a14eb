/*
 * Pairs an opposite anchor id with a mute flag kept as an Int.
 */
package com.iqiyi.ishow.beans

data class OppositeMuteStatus(
    val oppositeAnchorId: String,
    private val isMute: Int
) {
    fun isMute(): Int {
        return isMute
    }
}
