package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

open class TransformStyle : PrnIntStyleBase() {
    /** The four edges of the value (a Spacing), 0 where no value is set. */
    val leadingValue: Int
        get() = attribute?.getLeft() ?: 0
    val topValue: Int
        get() = attribute?.getTop() ?: 0
    val trailingValue: Int
        get() = attribute?.getRight() ?: 0
    val bottomValue: Int
        get() = attribute?.getBottom() ?: 0

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Open class: a subclass without its own field reaches this map as cache from Java.
         */
        @JvmField val cache = ConcurrentHashMap<String, TransformStyle>(256)
    }
}
