/*
 * Builds a new DragGridLayout on each call. It uses the given NinePicLayout's context and
 * wrap-content FrameLayout params, so callers can add it to a frame container directly.
 */
package calritec

import android.view.ViewGroup
import android.widget.FrameLayout
import com.iqiyi.ishow.calritec.view.DragGridLayout
import com.iqiyi.ishow.calritec.view.NinePicLayout

class DragGridLayoutFactory(private val layout: NinePicLayout) : () -> DragGridLayout {
    override fun invoke(): DragGridLayout {
        return DragGridLayout(layout.context)
            .apply { layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }
}
