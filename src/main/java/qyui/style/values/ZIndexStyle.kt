/*
 * Final AbsStyle over a nullable Int, with a concurrent string-keyed cache of nullable-typed
 * ZIndexStyle values presized for 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class ZIndexStyle : AbsStyle<Int?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, ZIndexStyle?>(8)
    }
}
