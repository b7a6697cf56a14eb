/*
 * Runs the base image-view styling, then recomputes an AutoResizeImageView's showDeed from its
 * layout width and height, unless showDeed is -1.
 */
package render2

import android.widget.ImageView
import com.velreren.qyui.view.AutoResizeImageView

class AutoResizeImageRender : ImageViewStyleRender<ImageView>() {

    override fun render(v: ImageView, params: RenderParams) {
        super.render(v, params)
        if (v is AutoResizeImageView && v.showDeed != -1) {
            v.showDeed = AutoResizeImageView.computeShowDeed(v, v.layoutParams.width, v.layoutParams.height)
        }
    }
}
