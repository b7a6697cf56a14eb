/*
 * Open AuxStyle subclass, so it can be extended, with its own concurrent instance map.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

open class StyleBaseVariantB : AuxStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField
        val instances = ConcurrentHashMap<String, StyleBaseVariantB>(8)
    }
}
