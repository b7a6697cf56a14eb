/*
 * Holds a list of banner entries and passes only type up to BaseItem.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.card.BannerMapItem

class BannersItem(
    type: Int,
    @SerializedName("items")
    val items: ArrayList<BannerMapItem>?
) : BaseItem(type)
