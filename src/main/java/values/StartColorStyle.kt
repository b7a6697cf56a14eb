package values

import com.velreren.qyui.style.AbsStyle

/** A style value of a view's start colour. */
class StartColorStyle : AbsStyle<Int?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
