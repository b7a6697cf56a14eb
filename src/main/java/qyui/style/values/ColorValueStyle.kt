/*
 * Final AbsStyle over Sizing, like the fill, image, shape and tint styles, with a string-keyed
 * concurrent cache presized for 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap
import style.unit.Sizing

class ColorValueStyle : AbsStyle<Sizing>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, ColorValueStyle?>(8)
    }
}
