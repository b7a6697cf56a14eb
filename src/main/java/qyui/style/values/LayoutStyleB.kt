/*
 * Second style over Layout2 values; it adds nothing to AbsStyle.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle
import style.unit.Layout2

class LayoutStyleB : AbsStyle<Layout2>()
