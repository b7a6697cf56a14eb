/*
 * The top-level watch-guide config parsed by Gson, grouping the new-device flag with the watch,
 * leave and exit guide sections.
 */
package com.iqiyi.ishow.beans.watchGuide

import com.google.gson.annotations.SerializedName

/**
 * beNewDevice is an Int flag that stays 0 when absent, and each absent section is null.
 */
data class PluginWatchGuideConfig(
        /**
         * 是否是新设备
         */
        @SerializedName("is_new_device")
        var beNewDevice: Int = 0,
        /**
         * 看播引导
         */
        @SerializedName("watch_guide")
        var watch_guide: WatchGuide?,
        /**
         * 离开直播间
         */
        @SerializedName("leave_guide")
        var leave_guide: LeaveGuide?,
        /**
         * 退出App
         */
        @SerializedName("exit_guide")
        var exit_guide: ExitGuide?
)
