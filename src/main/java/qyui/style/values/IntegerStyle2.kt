/*
 * Open Int-valued style; its instance map is declared var, so callers can replace the whole map,
 * not just its entries.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class IntegerStyle2 : AbsStyle<Int>() {

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        var instances = ConcurrentHashMap<String, IntegerStyle2>(64)
    }

}
