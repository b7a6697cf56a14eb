/*
 * Immutable config pairing an integer type with two boolean flags; companion constants define
 * types 1 and 2.
 */
package com.iqiyi.ishow.beans.video

data class VideoTaskConfig(
    val loginTips: Boolean,
    val type: Int,
    val askForVisible:Boolean
) {
    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_LIVE = 2
    }
}
