package values

import com.velreren.qyui.style.AbsStyle

/** A style value of a view's spacing. */
class SpacingStyle : AbsStyle<Float?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
