/*
 * Final SizingStyleBase subclass whose string-keyed cache is presized for 256 entries.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class FlexStyle : SizingStyleBase() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, FlexStyle>(256)
    }
}
