package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import style.unit.Spacing

/**
 * Base of the styles whose value is a Spacing of four int edges (padding, touch and shadow
 * padding, size); subclasses get that value type through it.
 */
abstract class PrnIntStyleBase : AbsStyle<Spacing>() {

}
