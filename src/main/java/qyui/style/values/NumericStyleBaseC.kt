/*
 * TransformStyle subclass with a concurrent map named instances3, sized initially for 256 entries.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class NumericStyleBaseC : TransformStyle() {

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances3 = ConcurrentHashMap<String, NumericStyleBaseC>(256)
    }

}
