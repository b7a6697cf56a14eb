package com.iqiyi.ishow.beans.mine

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

//当前用户的war信息
class UserWarItem(
    type: Int,
    action: JsonObject? = null,
    @SerializedName("level") var level: Int=0,
    @SerializedName("level_exp") val levelExp: Int=0,
    @SerializedName("next_level_exp") val nextLevelExp: Int=0,
    @SerializedName("max_level") val maxLevel: Int=0,
    @SerializedName("max_level_exp") val maxLevelExp: Int=0,
    @SerializedName("percent") val percent: String? = "",
    @SerializedName("expire_desc") val expireDesc: String?="",
    @SerializedName("level_title") val levelTitle: String?="",
    @SerializedName("level_sub_title") val LevelSubTitle: String?="",
    @SerializedName("is_unlock") val isUnlock: Int=0,
    @SerializedName("war_id") val warId: Int=0,
    @SerializedName("period_desc") val periodDesc: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("war_order_back_img_for_home_page")  val warOrderBackImg : String? = "",
    @SerializedName("user_state_tag") val userStateTag: String? = "",
    @SerializedName("is_first_enter") val isFirstEnter: Int = 0,
    @SerializedName("animation_url") val animationUrl: String? = "",
    @SerializedName("war_order_version_icon") val warOrderVerIcon: String? = "",
    @SerializedName("home_page_bg_V67") val newWarOrderBackImg: String? = "",
    @SerializedName("next_level_reward_info") val nextLevelRewardInfo: NextLevelRewardInfo,
    @SerializedName("status_button") val statusButton: StatusButton,
    @SerializedName("task_complete_banner") val taskCompleteBanner: TaskCompleteBanner,
    @SerializedName("banner") val banner: Banner,
    @SerializedName("un_login_home_page_bg_v67") val unLoginHomeBg: String
):BaseItem(type,action)
