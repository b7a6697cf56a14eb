/*
 * Open BaseIntegerStyle subclass that BorderSideStyle extends; its cache4 is separate from
 * BaseIntegerStyle.cache.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

open class BorderStyle : BaseIntegerStyle() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache4 = ConcurrentHashMap<String, BorderStyle>(32)
    }
}
