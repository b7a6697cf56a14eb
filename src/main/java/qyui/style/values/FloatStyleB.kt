/*
 * Float-valued style with a shared concurrent map of instances keyed by string, initial capacity
 * 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class FloatStyleB : AbsStyle<Float>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField
        val instances = ConcurrentHashMap<String, FloatStyleB>(8)
    }
}
