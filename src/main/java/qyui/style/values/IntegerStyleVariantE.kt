/*
 * BaseIntegerStyle subclass adding a shared concurrent map of its own instances keyed by string.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class IntegerStyleVariantE : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances = ConcurrentHashMap<String, IntegerStyleVariantE>(32)
    }
}
