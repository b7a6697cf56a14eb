/*
 * Holds one button's label from the "text" key and an optional Action, which is read from the
 * "action" key by its field name.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class BtnText(
        val action : Action?,
        @SerializedName("text")
        val text : String?
)
