/*
 * Abstract style over Spacing values; each subclass must supply leading, trailing, top and bottom
 * Int values.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap
import style.unit.Spacing

abstract class SpacingStyleBase : AbsStyle<Spacing>() {

    abstract fun getLeadingValue(): Int
    abstract fun getTrailingValue(): Int
    abstract fun getTopValue(): Int
    abstract fun getBottomValue(): Int

    companion object {
        /**
         * Unlike the sibling classes, this map stores Spacing values, not style instances.
         */
        @JvmField
        val instances = ConcurrentHashMap<String, Spacing>(256)
    }

}
