/*
 * BaseIntegerStyle subclass whose companion holds a concurrent map of instances keyed by string.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class IntegerStyleVariantC : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField
        val instances = ConcurrentHashMap<String, IntegerStyleVariantC>(32)
    }
}
