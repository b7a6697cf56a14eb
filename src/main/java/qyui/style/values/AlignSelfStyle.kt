/*
 * Open AbsStyle over a nullable YogaAlign; its companion holds a concurrent string-keyed
 * AlignSelfStyle cache with initial capacity 32.
 */
package qyui.style.values

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class AlignSelfStyle : AbsStyle<YogaAlign?>() {
    companion object {
        private const val serialVersionUID = 1L
        @JvmField val cache = ConcurrentHashMap<String, AlignSelfStyle>(32)
    }
}
