/*
 * Float-valued style whose companion keeps instances in a concurrent map keyed by string.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class FloatStyle2 : AbsStyle<Float>() {
    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances = ConcurrentHashMap<String, FloatStyle2>(8)
    }
}
