/*
 * Holds nullable normal and high-level LevelReward lists together with required Int fields for
 * unlock, status, level and war_id.
 */
package com.iqiyi.ishow.beans.pelmetor

data class Reward (
    val high_level_reward_list: List<LevelReward>?,
    val is_unlock: Int,
    val normal_reward_list: List<LevelReward>?,
    val reward_status: Int,
    val reward_level: Int,
    val war_id: Int
)
