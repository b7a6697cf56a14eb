/*
 * Final AbsStyle over Sizing; its concurrent cache is keyed by string, declares nullable values
 * and starts at capacity 8.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap
import style.unit.Sizing

class BackgroundStyle : AbsStyle<Sizing>() {
    companion object{
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, BackgroundStyle?>(8)
    }
}
