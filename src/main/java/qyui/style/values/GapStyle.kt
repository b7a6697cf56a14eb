/*
 * BaseIntegerStyle subclass adding only cache5, a concurrent string-keyed map of GapStyle.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class GapStyle : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache5 = ConcurrentHashMap<String, GapStyle>(32)
    }
}
