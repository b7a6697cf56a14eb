/*
 * Specializes AbsStyle to a nullable YogaAlign and keeps a thread-safe, string-keyed cache of
 * instances that starts at capacity 32.
 */
package qyui.style.values

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class AlignContentStyle : AbsStyle<YogaAlign?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, AlignContentStyle>(32)
    }
}
