/*
 * Holds the friend tab's menu tabs, banner items and top entries; Gson maps the JSON key
 * banner_items onto bannerItems, and each list may be null.
 */
package com.iqiyi.melmetor.friend.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.card.BannerItem
import com.iqiyi.ishow.beans.calritec.TabMenuItem

@Keep
data class FriendTabInfo(
    val tabs: List<TabMenuItem>? = null,
    @SerializedName("banner_items")
    val bannerItems: List<BannerItem>? = null,
    val top: List<TopInfo>? = null
)
