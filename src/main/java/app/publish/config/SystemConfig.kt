/*
 * Has no SerializedName keys, so Gson matches its fields by name.
 */
package app.publish.config

data class SystemConfig(
    var isSupportH265: Boolean = true,
    var videoLimit: VideoLimitConfig = VideoLimitConfig(),
    var forceEncode: Boolean = false
)
