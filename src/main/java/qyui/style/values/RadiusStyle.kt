/*
 * BaseIntegerStyle subclass adding only cache6, a concurrent string-keyed map of RadiusStyle.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class RadiusStyle : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache6 = ConcurrentHashMap<String, RadiusStyle>(32)
    }
}
