/*
 * BaseIntegerStyle subclass whose only addition is cache10, a concurrent map from string to
 * LineStyle.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class LineStyle : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache10 = ConcurrentHashMap<String, LineStyle>(32)
    }
}
