/*
 * Maps an inner-alignment style onto LinearLayout gravity, after the base class has handled it.
 */
package render2

import android.view.Gravity
import android.widget.LinearLayout
import values.AlignStyle
import style.unit.Alignment

open class LinearLayoutStyleRender<V : LinearLayout> :
    ViewGroupStyleSetRender<V>() {
    override fun applyInnerAlign(view: V, cssInnerAlign: AlignStyle?) {
        super.applyInnerAlign(view, cssInnerAlign)
        // A null alignment, or any value other than these five, leaves gravity unchanged. LEFT and
        // RIGHT also centre vertically, while TOP and BOTTOM set only the vertical axis.
        if (cssInnerAlign != null) {
            val alignment = cssInnerAlign.alignment
            if (alignment === Alignment.CENTER) {
                view!!.gravity = Gravity.CENTER
            } else if (alignment === Alignment.LEFT) {
                view!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            } else if (alignment === Alignment.RIGHT) {
                view!!.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            } else if (alignment === Alignment.TOP) {
                view!!.gravity = Gravity.TOP
            } else if (alignment === Alignment.BOTTOM) {
                view!!.gravity = Gravity.BOTTOM
            }
        }
    }
}
