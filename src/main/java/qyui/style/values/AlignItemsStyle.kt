/*
 * AbsStyle typed to a nullable YogaAlign, with its own concurrent cache mapping strings to
 * AlignItemsStyle and presized for 32 entries.
 */
package qyui.style.values

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class AlignItemsStyle : AbsStyle<YogaAlign?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, AlignItemsStyle>(32)
    }
}
