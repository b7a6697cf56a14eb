/*
 * Style whose value type is YogaWrap, with one shared concurrent map that keeps instances under
 * string keys.
 */
package qyui.style.values

import com.facebook.yoga.YogaWrap
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class FlexWrapStyle : AbsStyle<YogaWrap>() {
    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances = ConcurrentHashMap<String, FlexWrapStyle>(32)
    }
}
