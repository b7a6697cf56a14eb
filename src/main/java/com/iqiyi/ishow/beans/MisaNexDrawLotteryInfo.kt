/*
 * Holds a Gson-mapped task type that defaults to 1, and an optional list of lucky items.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class MisaNexDrawLotteryInfo(
        @SerializedName("task_type")
        var taskType: Int = 1,
        @SerializedName("lucky_item")
        var luckyItemList: List<LuckyItem>? = null
)
