/*
 * A BaseItem carrying a title, an icon, two text lines from "text_1" and "text_2", and a button
 * label from "btn_text".
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class SubTextItem(
        type: Int,
        action: JsonObject? = null,
        @SerializedName("title")
        val title : String? = "",
        @SerializedName("icon")
        val icon : String? = "",
        @SerializedName("text_1")
        val firstTxt : String? = "",
        @SerializedName("text_2")
        val secTxt : String ? = "",
        @SerializedName( "btn_text")
        val btnText : String? = ""
): BaseItem(type,action)
