/*
 * Extends ObjectStyle; its cache is a reassignable var that maps strings to nullable
 * ObjectGroupStyle entries.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class ObjectGroupStyle : ObjectStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField var cache = ConcurrentHashMap<String, ObjectGroupStyle?>(32)
    }
}
