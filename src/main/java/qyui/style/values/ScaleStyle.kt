/*
 * Final AbsStyle over a non-null Float, with a concurrent string-keyed ScaleStyle cache presized
 * for 32 entries.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class ScaleStyle : AbsStyle<Float>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, ScaleStyle>(32)
    }
}
