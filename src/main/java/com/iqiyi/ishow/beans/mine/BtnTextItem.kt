/*
 * A BaseItem with a title and up to two text buttons, read from "title", "btn_text_1" and
 * "btn_text_2". Both buttons are nullable.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class BtnTextItem(
    type: Int,
    action: JsonObject? = null,
    @SerializedName("title")
    val title : String? = "",
    @SerializedName("btn_text_1")
    val btnText1 : BtnText?,
    @SerializedName("btn_text_2")
    val btnText2: BtnText?
): BaseItem(
    type,
    action
)
