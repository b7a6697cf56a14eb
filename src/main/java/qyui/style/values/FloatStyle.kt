/*
 * Final AbsStyle typed to a nullable Float, unlike the ratio, scale and weight styles, which use
 * non-null Float.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class FloatStyle : AbsStyle<Float?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, FloatStyle?>(8)
    }
}
