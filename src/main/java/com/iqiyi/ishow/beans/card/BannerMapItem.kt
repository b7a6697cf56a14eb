package com.iqiyi.ishow.beans.card

import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.base.ActionMapItem

/**
 * One banner of the mine page: its image and the action that a tap routes.
 */
class BannerMapItem : ActionMapItem() {
    @SerializedName("image")
    var image: String? = null
}
