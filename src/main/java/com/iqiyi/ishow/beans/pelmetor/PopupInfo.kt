/*
 * Immutable popup data: titles, price texts, a new-user flag and reward lists, with typed rewards
 * grouped in a PopupRewardList.
 */
package com.iqiyi.ishow.beans.pelmetor

import com.iqiyi.ishow.beans.task.MultiClassReward

/**
 * is_new_user, first_unlock_desc, reward_list_by_type and coupon_info_bg_url are non-null; every
 * other field may be null.
 */
data class PopupInfo(
    val item_list: List<MultiClassReward>?,
    val new_unlock_desc: String?,
    val title: String?,
    val sub_title: String?,
    val new_popup_sub_title_v3: String?,
    val unlock_btn_v3: String?,
    val new_user_end_time: String?,
    val normal_price_desc: String?,
    val old_user_normal_price_desc: String?,
    val is_new_user: Int,
    val first_unlock_desc: String,
    val reward_list_by_type: PopupRewardList,
    val popup_all_reward_list_v3: List<MultiClassReward>?,
    val coupon_info_bg_url: String
)
