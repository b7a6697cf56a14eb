package app.render

import android.content.Context
import app.camera.filter.CameraFilterDisplay
import callback.RotationProvider

/**
 * The camera filter display that the RTC engine's filters build on (app/filter/CameraFilterDisplay):
 * the camera filter chain of app.camera.filter.CameraFilterDisplay, with its renderer and its output
 * size under the names the subclass reads.
 */
open class BaseFilterDisplay(context: Context) : CameraFilterDisplay(context) {

    /** The filter chain's renderer (FilterRenderer), under the names the subclass calls on the filter thread. */
    val renderer = Renderer()

    /** The output size that initialize took (kept swapped, as the base stores it). */
    val outputWidth: Int
        get() = width

    val outputHeight: Int
        get() = height

    inner class Renderer {
        /** The next frame builds the sticker filter for this path on the filter thread (FilterRenderer.renderFilteredFrame). */
        fun setFilterPath(path: String) = Lc.setCurrentFilterPath(path)

        /** GL buffers, the face tracker and the sticker filter for this size. */
        fun setup(width: Int, height: Int, viewportWidth: Int, viewportHeight: Int) =
            Lc.initialize(width, height, viewportWidth, viewportHeight)

        /** One camera frame through the chain; the result's texture id. */
        fun processTexture(texture: Int, rotate: Int, width: Int, height: Int): Int =
            Lc.renderFilteredFrame(texture, rotate, width, height)

        /** The rotation the face tracker reads (the mic link's). */
        fun setMickLink(rotation: RotationProvider?) = Lc.setRotation(rotation)
    }
}
