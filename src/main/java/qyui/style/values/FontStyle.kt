/*
 * Open SizingStyleBase subclass that AnimationStyle extends; its own concurrent cache starts at
 * capacity 32.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

open class FontStyle : SizingStyleBase() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, FontStyle>(32)
    }
}
