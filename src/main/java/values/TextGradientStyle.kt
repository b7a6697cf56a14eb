package values

import com.velreren.qyui.style.AbsStyle

/** A style value of a view's text gradient (its colours). */
class TextGradientStyle : AbsStyle<IntArray?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
