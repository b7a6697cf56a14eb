/*
 * Style whose value type is Layout2, with no members of its own.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import style.unit.Layout2

class LayoutStyle : AbsStyle<Layout2>()
