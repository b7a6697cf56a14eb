/*
 * Extends BorderStyle, and through it BaseIntegerStyle, adding only its own string-keyed cache8.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class BorderSideStyle : BorderStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache8 = ConcurrentHashMap<String, BorderSideStyle>(32)
    }
}
