package com.iqiyi.ishow.beans.watchGuide

import com.google.gson.annotations.SerializedName

/** 看播引导 */
data class WatchGuide(
        /**
         * 在哪个时间点对照组弹出三击提示，实验组不弹
         */
        @SerializedName("enter_liveroom_ab")
        var enter_liveroom_ab : String?,
        /**
         * 弹出多少次数
         */
        @SerializedName("slide_tip_num_a")
        var slide_tip_num_a: String?,
        /**
         * 三击提示在停留多少秒提示
         */
        @SerializedName("slide_tip_time_a")
        var slide_tip_time_a: String?,
        /**
         * 三击提示A组的连续天数
         */
        @SerializedName("slide_tip_days_a")
        var slide_tip_days_a: String?,
        /**
         * 右侧提示时间多久
         */
        @SerializedName("right_bar_time")
        var right_bar_time: String?,
        /**
         * 右侧提示停留多长时间
         */
        @SerializedName("right_bar_stay")
        var right_bar_stay: String?,
        /**
         * 右侧提示每天限制次数
         */
        @SerializedName("right_bar_num_everyday")
        var right_bar_num_everyday: String?,
        /**
         * 右侧提示总次数
         */
        @SerializedName("right_bar_total_count")
        var right_bar_total_count: String?,
        /**
         * 三击提示在哪个时间点出现
         */

        @SerializedName("slide_tip_time_b")
        var slide_tip_time_b: String?,
        /**
         * 弹出多少次数
         */
        @SerializedName("slide_tip_num_b")
        var slide_tip_num_b: String?,
        /**
         * 三击提示B组的连续天数
         */
        @SerializedName("slide_tip_days_b")
        var slide_tip_days_b: String?
)
