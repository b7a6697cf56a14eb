/*
 * Style parameterized with its own type, so its value is another SelfTypedStyle.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle

class SelfTypedStyle : AbsStyle<SelfTypedStyle>() {
}
