/*
 * Int-valued style whose shared concurrent instance map starts with an initial capacity of two.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class IntegerStyleF  : AbsStyle<Int>() {
    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances = ConcurrentHashMap<String, IntegerStyleF>(2)
    }
}
