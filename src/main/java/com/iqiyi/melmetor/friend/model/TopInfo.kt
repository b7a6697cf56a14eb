/*
 * Top entry holding an image string and its action kept as a raw JSON object.
 */
package com.iqiyi.melmetor.friend.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class TopInfo(
    val img: String? = null,
    val action: JsonObject? = null
)
