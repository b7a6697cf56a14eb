package values

import com.velreren.qyui.style.AbsStyle

/** A style value of a view's height. */
class HeightStyle : AbsStyle<Float?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
