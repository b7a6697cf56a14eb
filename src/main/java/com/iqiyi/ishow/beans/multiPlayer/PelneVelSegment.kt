/*
 * Gson model for a group battle segment update, carrying both teams, the segment code, remaining
 * time, periods, popups, rescue data and mic positions, plus the fields inherited from
 * ChatMessageBaseOpInfo.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.chat.ChatMessageBaseOpInfo

/**
 * Only action and micList default to null, so direct construction must pass every other argument.
 */
data class PelneVelSegment(
        @SerializedName("action")
        var action: JsonObject? = null,
        @SerializedName("effect_id")
        var effectId: String?,
        @SerializedName("effect_url")
        var effectUrl: String?,
        @SerializedName("blue_battle_group")
        var blueBattleGroup: Group?,
        @SerializedName("red_battle_group")
        var redBattleGroup: Group?,
        @SerializedName("current_segment")
        var currentSegment: Int,
        @SerializedName("time_left")
        var timeLeft: Long,
        @SerializedName("group_battle_all_period")
        var allPeriodList: List<Int>?,
        @SerializedName("group_battle_default_period")
        var defaultPeriod: Int?,
        @SerializedName("weapon_popup")
        var weaponPopup: WeaponPopup?,
        @SerializedName("rescue_bubble")
        var rescueBubble: RescueBubble?,
        @SerializedName("rescue_info")
        var rescueInfo: RescueInfo?,
        @SerializedName("mic_pos_list")
        var micList: List<LiveRoomInfoItem.MicInfo>? = null
):ChatMessageBaseOpInfo(){

        /**
         * Turns the raw action JSON back into text, or returns null when no action object arrived.
         */
        fun getActionStr() : String?{
                return action?.toString()
        }

        /**
         * Compile-time constants naming the prepare, start and end segment codes 100, 200 and 300.
         */
        companion object{
                const val SEGMENT_PREPARE = 100
                const val SEGMENT_START = 200
                const val SEGMENT_END = 300
        }
}
