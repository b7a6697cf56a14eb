/*
 * Second String-valued style that adds nothing to AbsStyle.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle

class StringStyleB : AbsStyle<String>()
