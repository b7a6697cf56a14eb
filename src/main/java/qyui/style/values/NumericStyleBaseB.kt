/*
 * TransformStyle subclass whose companion map is named instances2 rather than instances, keyed by
 * string.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class NumericStyleBaseB : TransformStyle() {

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances2 = ConcurrentHashMap<String, NumericStyleBaseB>(8)
    }
}
