/*
 * Open AbsStyle over a non-null YogaDisplay type argument, with a thread-safe string-keyed cache
 * of DisplayStyle starting at capacity 32.
 */
package qyui.style.values

import com.facebook.yoga.YogaDisplay
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class DisplayStyle : AbsStyle<YogaDisplay>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, DisplayStyle>(32)
    }
}
