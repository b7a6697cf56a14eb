/*
 * Gson-mapped pair of colour strings, centerColor and startColor, for a tag background.
 */
package com.iqiyi.ishow.beans.channelTransform

import com.google.gson.annotations.SerializedName

data class AnchorTagItemBackGroundColor(
    @SerializedName("centerColor")
    val centerColor: String,
    @SerializedName("startColor")
    val startColor: String
) {

}
