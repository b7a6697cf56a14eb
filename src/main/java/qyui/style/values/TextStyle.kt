/*
 * Final SizingStyleBase subclass with a string-keyed concurrent cache presized for 8 entries.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class TextStyle : SizingStyleBase() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, TextStyle>(8)
    }
}
