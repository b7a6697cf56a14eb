/*
 * Holds the exit-app guide's prompt window, filled by Gson from JSON.
 */
package com.iqiyi.ishow.beans.watchGuide

import com.google.gson.annotations.SerializedName

/**
 * Both times stay nullable strings and are not parsed here.
 */
data class ExitGuide(
        /**
         * 	开始提示时间
         */
        @SerializedName("start_time")
        var start_time: String?,
        /**
         * 结束提示时间
         */
        @SerializedName("end_time")
        var end_time: String?
)
