package values

import com.velreren.qyui.style.AbsStyle

/** A style value of a view's background gradient (its colours). */
class BackgroundGradientStyle : AbsStyle<IntArray?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
