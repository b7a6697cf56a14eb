/*
 * Int-valued style; instances live in one concurrent map shared across threads, keyed by string.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class IntegerStyleD : AbsStyle<Int>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField
        val instances = ConcurrentHashMap<String, IntegerStyleD>(8)
    }
}
