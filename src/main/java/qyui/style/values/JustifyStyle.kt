/*
 * Open AbsStyle over a non-null YogaJustify, with a thread-safe string-keyed JustifyStyle cache
 * that starts at capacity 32.
 */
package qyui.style.values

import com.facebook.yoga.YogaJustify
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class JustifyStyle : AbsStyle<YogaJustify>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, JustifyStyle>(32)
    }
}
