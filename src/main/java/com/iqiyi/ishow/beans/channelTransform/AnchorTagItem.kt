/*
 * Gson-mapped anchor tag that pairs a name with its background colour settings.
 */
package com.iqiyi.ishow.beans.channelTransform

import com.google.gson.annotations.SerializedName

data class AnchorTagItem(
    @SerializedName("name")
    val name: String,
    @SerializedName("tagBackGroundColor")
    val tagBackGroundColor: AnchorTagItemBackGroundColor
) {

}
