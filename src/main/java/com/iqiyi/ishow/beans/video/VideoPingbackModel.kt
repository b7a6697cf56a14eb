/*
 * Immutable data model grouping three time counters and an endtp value.
 */
package com.iqiyi.ishow.beans.video

data class VideoPingbackModel(
    val passSec: Int,
    val passSecBabel: Int,
    val endtp: Int,
    val passTime: Int
) {
    /**
     * Secondary constructor fixes endtp at 0, so callers may omit it.
     */
    constructor(passSec: Int, passSecBabel: Int, passTime: Int) : this(
        passSec = passSec,
        passSecBabel = passSecBabel,
        endtp = 0,
        passTime = passTime
    )
}
