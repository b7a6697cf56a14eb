/*
 * Style with an Any value type that defines text decoration names as string constants and keeps
 * instances in a reassignable concurrent map.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class TextDecorationStyle : AbsStyle<Any>() {
    companion object {
        private const val serialVersionUID = 1L

        const val NONE = "none"

        const val UNDERLINE = "underline"

        const val OVERLINE = "overline"

        const val LINE_THROUGH = "line-through"

        /**
         * No capacity is passed, so the map starts at the ConcurrentHashMap default.
         */
        @JvmField
        var instances = ConcurrentHashMap<String, TextDecorationStyle>()
    }

}
