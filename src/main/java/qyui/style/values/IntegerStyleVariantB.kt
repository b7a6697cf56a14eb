/*
 * BaseIntegerStyle subclass adding only a shared concurrent map of its instances keyed by string.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class IntegerStyleVariantB : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances = ConcurrentHashMap<String, IntegerStyleVariantB>(32)
    }
}
