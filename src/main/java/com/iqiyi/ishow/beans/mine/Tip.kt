/*
 * A tip text and its background image. tip maps to the "tip" key by its field name, and both
 * default to "".
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class Tip(
        @SerializedName("tip_bg")
        val tipBg: String = "",
        val tip: String = ""
)
