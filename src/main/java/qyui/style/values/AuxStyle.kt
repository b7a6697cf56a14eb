/*
 * Open AbsStyle over a non-null Alignment type argument, with a thread-safe cache mapping strings
 * to AuxStyle and presized for 32.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap
import style.unit.Alignment

open class AuxStyle : AbsStyle<Alignment>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, AuxStyle>(32)
    }
}
