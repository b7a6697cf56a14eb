/*
 * Specializes AbsStyle to Any?, so any object or null fits the type argument; its concurrent
 * string-keyed cache starts at capacity 64.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class AnyStyle : AbsStyle<Any?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, AnyStyle>(64)
    }
}
