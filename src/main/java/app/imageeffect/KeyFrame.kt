/*
 * Stores one transform key frame with Gson key names. The defaults describe an untouched frame: no
 * rotation, full opacity, unit scale, centered position and linear easing for each property.
 */
package app.imageeffect

import com.google.gson.annotations.SerializedName
import model2.Point2

data class KeyFrame(
    @SerializedName("time")
    var time: Long = 0L,

    @SerializedName("rotation")
    var rotation: Float = 0F,

    @SerializedName("alpha")
    var alpha: Float = 1.0F,

    @SerializedName("scale")
    var scale: Point2? = Point2(1.0, 1.0),

    @SerializedName("position")
    var position: Point2? = Point2(0.5, 0.5),

    @SerializedName("position_ease_mode")
    var positionEaseMode: String = "Linear",

    @SerializedName("alpha_ease_mode")
    var alphaEaseMode: String = "Linear",

    @SerializedName("rotation_ease_mode")
    var rotationEaseMode: String = "Linear",

    @SerializedName("scale_ease_mode")
    var scaleEaseMode: String = "Linear"
) {

    /**
     * 复制一份，scale和position重新创建
     */
    fun deepCopy(): KeyFrame {
        // Builds new Point2 objects from the originals, so the copy does not share point instances
        // with this frame. Null points stay null, and the numbers and strings are passed across
        // directly.
        return KeyFrame(
            time,
            rotation,
            alpha,
            scale?.let { Point2(it) },
            position?.let { Point2(it) },
            positionEaseMode,
            alphaEaseMode,
            rotationEaseMode,
            scaleEaseMode
        )
    }
}
