/*
 * Concrete SizingStyleBase subclass, so its value is a Sizing, with a shared concurrent instance
 * map.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class TextStyleBase : SizingStyleBase(){

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances = ConcurrentHashMap<String, TextStyleBase>(256)
    }
}
