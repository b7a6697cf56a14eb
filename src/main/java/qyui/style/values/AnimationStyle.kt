/*
 * Extends FontStyle without adding members; its cache9 is a reassignable var that maps strings to
 * nullable entries.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class AnimationStyle : FontStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField var cache9 = ConcurrentHashMap<String, AnimationStyle?>(32)
    }
}
