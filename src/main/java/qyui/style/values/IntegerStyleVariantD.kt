/*
 * BaseIntegerStyle subclass with one concurrent map, initial capacity 32, storing its instances by
 * string key.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class IntegerStyleVariantD : BaseIntegerStyle() {

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances = ConcurrentHashMap<String, IntegerStyleVariantD>(32)
    }
}
