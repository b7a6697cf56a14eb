/*
 * Final PrnIntStyleBase subclass with the largest starting cache here, presized for 1024 entries.
 */
package qyui.style.values

import java.util.concurrent.ConcurrentHashMap

class SizeStyle : PrnIntStyleBase() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, SizeStyle>(1024)
    }
}
