/*
 * Final SizingStyleBase subclass whose string-keyed concurrent cache starts at capacity 8.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class ShadowStyle : SizingStyleBase() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, ShadowStyle>(8)
    }
}
