/*
 * Final AbsStyle over a non-null Float, with a concurrent string-keyed cache of nullable-typed
 * WeightStyle values starting at 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class WeightStyle : AbsStyle<Float>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, WeightStyle?>(8)
    }
}
