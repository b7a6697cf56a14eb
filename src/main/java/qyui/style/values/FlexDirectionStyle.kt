/*
 * Style whose value type is YogaFlexDirection; one shared concurrent map, sized initially for 32
 * entries, holds instances under string keys.
 */
package qyui.style.values

import com.facebook.yoga.YogaFlexDirection
import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

open class FlexDirectionStyle : AbsStyle<YogaFlexDirection>() {
    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val instances = ConcurrentHashMap<String, FlexDirectionStyle>(32)
    }
}
