/*
 * CardItem subtype that adds optional corner text and a list of AnchorTagItem tags read from JSON.
 */
package com.iqiyi.ishow.beans.channelTransform

import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.card.CardItem

data class HwRecAnchorItemBean(
    @SerializedName("corner_text")
    val cornerText: String?,
    @SerializedName("anchor_tags")
    val anchorTags: List<AnchorTagItem>
) : CardItem() {


}
