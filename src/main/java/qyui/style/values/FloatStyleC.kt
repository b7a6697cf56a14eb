/*
 * Float-valued style; its instances sit in one concurrent map keyed by string, initial capacity 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class FloatStyleC : AbsStyle<Float>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField
        val instances = ConcurrentHashMap<String, FloatStyleC>(8)
    }
}
