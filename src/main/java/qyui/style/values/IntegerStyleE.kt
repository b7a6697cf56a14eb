/*
 * Int-valued style that declares no members beyond those of AbsStyle.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle

class IntegerStyleE : AbsStyle<Int>()
