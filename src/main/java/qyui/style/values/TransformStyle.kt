package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

open class TransformStyle : PrnIntStyleBase() {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Open class: a subclass without its own field reaches this map as cache from Java.
         */
        @JvmField val cache = ConcurrentHashMap<String, TransformStyle>(256)
    }
}
