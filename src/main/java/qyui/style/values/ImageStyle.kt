/*
 * Final AbsStyle over Sizing with a small concurrent string-keyed cache whose ImageStyle values
 * are declared nullable.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap
import style.unit.Sizing

class ImageStyle : AbsStyle<Sizing>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, ImageStyle?>(8)
    }
}
