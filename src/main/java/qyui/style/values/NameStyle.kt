/*
 * Final AbsStyle typed to a nullable String, with a thread-safe string-keyed cache that starts at
 * capacity 32.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class NameStyle : AbsStyle<String?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, NameStyle>(32)
    }
}
