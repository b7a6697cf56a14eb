/*
 * Holds media metadata that Gson reads and writes: a required video size plus duration, codec,
 * support flags and encoding defaults, all exposed as plain Java fields.
 */
package app.imageeffect

import com.google.gson.annotations.SerializedName

/**
 * 媒体数据类
 */
class MuseMediaInfo(@JvmField @field:SerializedName("video_size") val videoSize: VideoSize) {
    class VideoSize(@JvmField @field:SerializedName("width") var width: Int, @JvmField @field:SerializedName("height") var height: Int) {
        /**
         * The no-argument form gives a 0 by 0 size.
         */
        constructor() : this(0,0)
    }

    @JvmField
    @SerializedName("duration")
    var duration = 0

    @JvmField
    @SerializedName("codec_id")
    var codecId = 0

    @JvmField
    @SerializedName("supported")
    var supported = false

    /**
     * 是否具备视频
     */
    @JvmField
    @SerializedName("video_supported")
    var videoSupported = false

    /**
     * 是否具备音频
     */
    @JvmField
    @SerializedName("audio_supported")
    var audioSupported = false

    /**
     * 音频通道数，默认为2
     */
    @JvmField
    @SerializedName("audio_chanel")
    var audioChannel = 2

    /**
     * 帧率
     */
    @JvmField
    @SerializedName("frame_rate")
    var frameRate = 30

    /**
     * 视频默认码率，默认2.5Mb
     */
    @JvmField
    @SerializedName("bitrate")
    var bitrate = 2621440

    /**
     * 缩放模式，默认为1
     */
    @JvmField
    @SerializedName("scale_mode")
    var scaleMode = 1

    /**
     * 视频位深，默认为8
     */
    @JvmField
    @SerializedName("bit_depth")
    var bitDepth = 8

    /**
     * Falls back to 720 by 1080 unless both dimensions are positive. For example, (1280, 0) and
     * (-1, 720) both give 720x1080, while (1280, 720) is kept as it is.
     */
    constructor(width: Int, height: Int) : this(if (width > 0 && height > 0) VideoSize(width, height) else VideoSize(720, 1080))

}
