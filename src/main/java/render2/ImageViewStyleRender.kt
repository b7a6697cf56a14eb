/*
 * Adds image styling to the base view rendering. Views that implement ImageStyleSetter take the
 * style set through their own applier, while other image views get the scale type read from the
 * style set.
 */
package render2

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiImageView
import style.ImageStyleSetter

open class ImageViewStyleRender<V : ImageView> : ViewStyleSetRender<V>() {
    fun applyScaleType(v: V, styleSet: StyleSet) {
        val scaleType = styleSet.imageScaleType?.attribute
        // A null scale type leaves the view's current one in place.
        if (scaleType != null) {
            v.scaleType = scaleType
        }
    }

    override fun onBackgroundChanged(view: V, hasBackground: Boolean) {
        super.onBackgroundChanged(view, hasBackground)
        // Only a SimpleDraweeView has its rounding borders cleared, with the new background flag
        // passed along.
        if (view is SimpleDraweeView) {
            backgroundRenderer.clearRoundingBorders(view, hasBackground)
        }
    }

    fun applyPressAlpha(v: V, styleSet: StyleSet) {
        if (v is QyUiImageView) {
            styleSet.pressAlpha
        }
    }

    override fun render(v: V, params: RenderParams) {
        super.render(v, params)
        if (v is ImageStyleSetter) {
            ImageStyleSetter.applier.applyStyle(v, params.styleSet)
        } else {
            applyScaleType(v, params.styleSet)
            applyPressAlpha(v, params.styleSet)
        }
    }
}
