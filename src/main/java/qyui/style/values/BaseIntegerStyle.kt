/*
 * Open AbsStyle over a nullable Int, extended by the border, constraint, count, gap, line, margin,
 * padding and radius styles.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class BaseIntegerStyle : AbsStyle<Int?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, BaseIntegerStyle?>(32)
    }
}
