/*
 * Three nullable strings, each defaulting to null, so it can be built without arguments.
 */
package com.iqiyi.ishow.beans

data class HwBagGuide(
    var show_days: String? = null,
    var tips_show_time: String? = null,
    var show_times: String? = null
)
