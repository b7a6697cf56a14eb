/*
 * Gson-mapped page of HwRecAnchorItemBean entries with PageInfo and an abtest integer; every field
 * is nullable, so absent JSON keys stay null.
 */
package com.iqiyi.ishow.beans.channelTransform

import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.PageInfo

data class HwRecAnchorBean(
    /**
     * items
     */
    @SerializedName("items")
    val items: List<HwRecAnchorItemBean>?,

    /**
     * page_info
     */
    @SerializedName("page_info")
    val pageInfo: PageInfo?,

    /**
     * abTest
     */
    @SerializedName("abtest")
    val abTest: Int?,
)
