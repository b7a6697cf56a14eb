/*
 * Carries the leave-live-room guide settings, which Gson fills from the matching JSON keys of the
 * watch-guide config.
 */
package com.iqiyi.ishow.beans.watchGuide

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so an absent key leaves null; the leave threshold comes as a string,
 * while download_tip_num is read as a number.
 */
data class LeaveGuide(
        /**
         * 	离开超过 x 秒以上显示提示并弹动
         */
        @SerializedName("leave_liveroom_time")
        var leave_liveroom_time: String?,
        /**
         * 离开提示文案
         */
        @SerializedName("keep_watching_url")
        var keep_watching_url: String?,
        /**
         * 如何下载旧版
         */
        @SerializedName("download_old_url")
        var download_old_url: String?,
        /**
         * 如何下载新版
         */
        @SerializedName("download_new_url")
        var download_new_url: String?,
        /**
         * 下载提示次数
         */
        @SerializedName("download_tip_num")
        var download_tip_num: Int?
)
