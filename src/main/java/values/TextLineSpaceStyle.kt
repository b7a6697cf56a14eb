package values

import com.velreren.qyui.style.AbsStyle

/** A style value of a view's line spacing. */
class TextLineSpaceStyle : AbsStyle<Float?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
