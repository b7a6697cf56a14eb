/*
 * Final AbsStyle over a non-null Float, with a concurrent string-keyed RatioStyle cache presized
 * for 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class RatioStyle : AbsStyle<Float>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, RatioStyle>(8)
    }
}
