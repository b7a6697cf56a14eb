/*
 * Video size limit read from the short keys w and h, defaulting to 1080 by 1920, labelled 1080P.
 */
package app.publish.config

import com.google.gson.annotations.SerializedName

data class VideoLimitConfig(
    @SerializedName("w")
    var width: Int = 1080,

    @SerializedName("h")
    var height: Int = 1920,

    @SerializedName("label")
    var label: String = "1080P"
)
