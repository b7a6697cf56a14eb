/*
 * Holds preview, initial, minimum and maximum video stream settings and fills them from a global
 * config stream entry. parseStream reads four string arrays, each giving three values, and writes
 * them into a target config. Any group whose array is missing or too short keeps its current
 * values.
 */
package liveshow

import app.log10.TextFormat
import com.iqiyi.melmetor.model.GlobalConfig

/**
 * The constructor defaults are the same numbers that parseStream passes as per-entry fallbacks.
 */
data class StreamConfig(
    var previewWidth: Int = 1280,
    var previewHeight: Int = 720,
    var previewFrameRate: Int = 30,
    //video data
    var initBitRate: Int = 1500,
    var initFPS: Int = 24,
    var initFrameRatio: Float = 1f,

    var minBitRate: Int = 800,
    var minFPS: Int = 20,
    var minFrameRatio: Float = 0.6f,

    var maxBitRate: Int = 1500,
    var maxFPS: Int = 24,
    var mMaxFrameRatio: Float = 1f
) {
    companion object {
        @JvmStatic
        fun parseStream(stream: GlobalConfig.Stream?, toStreamConfig: StreamConfig?) : StreamConfig {
            // A supplied config is mutated and returned, so its earlier values survive any skipped
            // group, while null starts from defaults.
            val streamConfig = toStreamConfig ?: StreamConfig()
            // For example, a prev array of size 2 fails this check, so previewWidth, previewHeight
            // and previewFrameRate keep their prior values; index 0 is width, 1 is height and 2 is
            // frame rate.
            stream?.takeIf { (it.prev?.size ?: 0) >= 3 }?.run {
                streamConfig.apply {
                    previewWidth = TextFormat.parseIntOr(prev?.get(0), 1280)
                    previewHeight = TextFormat.parseIntOr(prev?.get(1), 720)
                    previewFrameRate = TextFormat.parseIntOr(prev?.get(2), 30)
                }
            }

            stream?.takeIf { (it.init?.size ?: 0) >= 3 }?.run {
                streamConfig.apply {
                    // In the init, min and max arrays, index 0 is bit rate, 1 is frames per second
                    // and 2 is a float frame ratio.
                    initBitRate = TextFormat.parseIntOr(init?.get(0), 1500)
                    initFPS = TextFormat.parseIntOr(init?.get(1), 24)
                    initFrameRatio = TextFormat.parseFloatOr(init?.get(2), 1f)
                }
            }

            stream?.takeIf { (it.min?.size ?: 0) >= 3 }?.run {
                streamConfig.apply {
                    minBitRate = TextFormat.parseIntOr(min?.get(0), 800)
                    minFPS = TextFormat.parseIntOr(min?.get(1), 20)
                    minFrameRatio = TextFormat.parseFloatOr(min?.get(2), 0.6f)
                }
            }

            stream?.takeIf { (it.max?.size ?: 0) >= 3 }?.run {
                streamConfig.apply {
                    maxBitRate = TextFormat.parseIntOr(max?.get(0), 1500)
                    maxFPS = TextFormat.parseIntOr(max?.get(1), 24)
                    mMaxFrameRatio = TextFormat.parseFloatOr(max?.get(2), 1f)
                }
            }
            return streamConfig
        }
    }
    /**
     * Lists all twelve fields in declaration order.
     */
    override fun toString(): String {
        return "StreamConfig(previewWidth=$previewWidth, previewHeight=$previewHeight, previewFrameRate=$previewFrameRate," +
                " initBitRate=$initBitRate, initFPS=$initFPS, initFrameRatio=$initFrameRatio, minBitRate=$minBitRate, minFPS=$minFPS," +
                " minFrameRatio=$minFrameRatio, maxBitRate=$maxBitRate," +
                " maxFPS=$maxFPS, mMaxFrameRatio=$mMaxFrameRatio)"
    }
}
