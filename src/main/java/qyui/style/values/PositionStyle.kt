/*
 * Open AbsStyle over a non-null YogaPositionType, with a thread-safe cache that maps strings to
 * PositionStyle instances and has initial capacity 32.
 */
package qyui.style.values

import com.facebook.yoga.YogaPositionType
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class PositionStyle : AbsStyle<YogaPositionType>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, PositionStyle>(32)
    }
}
