package values

import com.velreren.qyui.style.AbsStyle

/** A style value of a view's colour while selected. */
class SelectedColorStyle : AbsStyle<Int?>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
