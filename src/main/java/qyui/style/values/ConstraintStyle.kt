/*
 * BaseIntegerStyle subclass whose cache7 is presized for 128 entries, a larger starting capacity
 * than most sibling caches.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class ConstraintStyle : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache7 = ConcurrentHashMap<String, ConstraintStyle>(128)
    }
}
