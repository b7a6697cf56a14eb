/*
 * Pairs normal and high-level reward lists, either of which may be null.
 */
package com.iqiyi.ishow.beans.pelmetor

import com.iqiyi.ishow.beans.task.MultiClassReward

data class PopupRewardList(
    val normal_reward_list: List<MultiClassReward>?,
    val high_level_reward_list: List<MultiClassReward>?
)
