package values

import com.velreren.qyui.style.AbsStyle

/** A style value of a view's border radius. */
class BorderRadiusStyle : AbsStyle<Float?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
