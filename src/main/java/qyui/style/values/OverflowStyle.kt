/*
 * Open AbsStyle over a nullable YogaOverflow, with a concurrent string-keyed OverflowStyle cache
 * presized for 32 entries.
 */
package qyui.style.values

import com.facebook.yoga.YogaOverflow
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class OverflowStyle : AbsStyle<YogaOverflow?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, OverflowStyle>(32)
    }
}
