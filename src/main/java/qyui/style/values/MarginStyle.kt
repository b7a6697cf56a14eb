/*
 * BaseIntegerStyle subclass whose only addition is cache2, a string-keyed concurrent map of
 * MarginStyle.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class MarginStyle : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache2 = ConcurrentHashMap<String, MarginStyle>(32)
    }
}
