/*
 * Int-valued style whose shared instance map is a reassignable var keyed by string.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class IntegerStyleB : AbsStyle<Int>() {

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        var instances = ConcurrentHashMap<String, IntegerStyleB>(8)
    }
}
