/*
 * Holds tips URLs and left and right button texts, plus second-tips counterparts and an Int
 * has_second_tips.
 */
package com.iqiyi.ishow.beans

data class TipsAlert(
    var has_second_tips: Int,
    var tips_url: String?,
    var second_tips_url: String?,
    var left_button_msg: String?,
    var right_button_msg: String?,
    var second_left_button_msg: String?,
    var second_right_button_msg: String?
)
