/*
 * Style holding a Sizing value straight from AbsStyle; its shared instance map is a var, so the
 * map itself can be swapped.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap
import style.unit.Sizing

class SizingStyle : AbsStyle<Sizing>() {


    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        var instances = ConcurrentHashMap<String, SizingStyle>(32)
    }

}
