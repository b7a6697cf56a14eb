/*
 * BaseIntegerStyle subclass with no added members beyond its string-keyed concurrent cache11.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class CountStyle : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache11 = ConcurrentHashMap<String, CountStyle>(32)
    }
}
