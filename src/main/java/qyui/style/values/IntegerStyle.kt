/*
 * Final AbsStyle over a nullable Int that, unlike the open BaseIntegerStyle, cannot be extended;
 * its cache starts at 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class IntegerStyle : AbsStyle<Int?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, IntegerStyle?>(8)
    }
}
