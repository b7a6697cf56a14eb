/*
 * Creates a fresh NineImageView on every call. It uses the NinePicLayout's context and
 * wrap-content FrameLayout params, ready to be added to a frame container.
 */
package calritec

import android.view.ViewGroup
import android.widget.FrameLayout
import com.iqiyi.ishow.calritec.view.NineImageView
import com.iqiyi.ishow.calritec.view.NinePicLayout

class NineImageViewFactory(private val layout: NinePicLayout) : () -> NineImageView {
    override fun invoke(): NineImageView {
        return NineImageView(layout.context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
