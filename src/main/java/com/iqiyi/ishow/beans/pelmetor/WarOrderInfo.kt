/*
 * Holds one war order's level, experience, unlock flags, texts and image addresses with no
 * behaviour of its own; equals, hashCode, toString and copy come from the data class over every
 * constructor property.
 */
package com.iqiyi.ishow.beans.pelmetor

import com.iqiyi.ishow.beans.mine.NextLevelRewardInfo
import com.iqiyi.ishow.beans.mine.StatusButton

/**
 * Five properties are var, so a shared instance can be changed in place; corner_mark_url,
 * next_level_reward_info and status_button are non-null, so every instance must supply them.
 */
data class WarOrderInfo(
        val level: Int,
        val level_exp: Int,
        val next_level_exp: Int,
        val max_level: Int,
        val max_level_exp: Int,
        val percent: String?,
        val expire_desc: String?,
        val is_unlock: Int,
        val is_special_level: Int,
        val level_title: String?,
        val level_sub_title: String?,
        val normal_reward_title_img: String?,
        val normal_reward_title_img_v2: String?,
        val high_level_reward_title_img: String?,
        val high_level_reward_title_img_v2: String?,
        var unlock_rewad_webp: String?,
        var is_new_user: Int,
        var period_desc: String?,
        var end_time: String?,
        val is_first_unlock: Int,
        val first_unlock_desc: String?,
        val unlock_full_level_desc: String?,
        val popup_type: Int,
        val war_id: Int,
        val war_order_back_img: String?,
        val war_order_back_img_v2: String?,
        val home_page_bg_V67: String?,
        val userInfoBgV67: String?,
        val next_level_reward_info: NextLevelRewardInfo,
        val status_button: StatusButton,
        val corner_mark_url: String
)
