package app.render

import android.content.Context
import app.camera.filter.CameraFilterDisplay
import app.camera.filter.FilterRenderer

/**
 * The camera filter display that the RTC engine's filters build on (app/filter/CameraFilterDisplay):
 * the camera filter chain of app.camera.filter.CameraFilterDisplay, with its renderer and its output
 * size under the names the subclass reads.
 */
open class BaseFilterDisplay(context: Context) : CameraFilterDisplay(context) {

    /** The filter chain's renderer. */
    val renderer: FilterRenderer
        get() = Lc

    /** The output size that initialize took (kept swapped, as the base stores it). */
    val outputWidth: Int
        get() = width

    val outputHeight: Int
        get() = height
}
