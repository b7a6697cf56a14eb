/*
 * BaseIntegerStyle subclass adding only cache3, a concurrent string-keyed map of PaddingStyle.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class PaddingStyle : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache3 = ConcurrentHashMap<String, PaddingStyle>(32)
    }
}
