/*
 * Final AbsStyle over Sizing with a concurrent string-keyed cache that declares nullable values
 * and starts at capacity 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap
import style.unit.Sizing

class ShapeStyle : AbsStyle<Sizing>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, ShapeStyle?>(8)
    }
}
