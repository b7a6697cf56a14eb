/*
 * Int-valued style with a fixed reference to a shared concurrent instance map keyed by string.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class IntegerStyleC : AbsStyle<Int>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField
        val instances = ConcurrentHashMap<String, IntegerStyleC>(8)
    }
}
