package values

import com.velreren.qyui.style.AbsStyle
import style.unit.Alignment

/** A style value of a view's alignment (also its inner alignment, which reads it as [alignment]). */
class AlignStyle : AbsStyle<Alignment?>() {
    val alignment: Alignment?
        get() = attribute

    companion object {
        private const val serialVersionUID = 1L
    }
}
