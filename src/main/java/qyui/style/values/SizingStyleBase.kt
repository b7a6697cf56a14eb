/*
 * Abstract common parent for styles whose value type is Sizing; adds no members.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import style.unit.Sizing

abstract class SizingStyleBase : AbsStyle<Sizing>() {

}
