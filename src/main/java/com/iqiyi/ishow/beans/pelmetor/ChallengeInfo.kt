/*
 * Holds one challenge payload; every field except the integer has_download_reward is nullable, so
 * absent parts can stay null.
 */
package com.iqiyi.ishow.beans.pelmetor

data class ChallengeInfo(
    val war_order_info: WarOrderInfo?,
    val reward_list: List<Reward>?,
    val popup_info: PopupInfo?,
    val war_rule_desc: String?,
    val has_download_reward: Int,
    val new_season_animation: String?
)
