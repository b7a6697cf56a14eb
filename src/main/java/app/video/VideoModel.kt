package app.video

/**
 * Mutable holder for videoId, rtmp, wpUrl, startTime, width, height and fullScreen; the string
 * fields default to empty rather than null.
 */
data class VideoModel(var videoId: String? = "",
                      var rtmp: String? = "",
                      var startTime: Long = 0,
                      var width: Int = 0,
                      var height: Int = 0,
                      var fullScreen: Boolean = false,
                      var wpUrl: String? = "")
