/*
 * Bundles the style set, the step policy and the parent size for one render; both parent sizes
 * default to WRAP_CONTENT.
 */
package render2

import android.view.ViewGroup
import com.velreren.qyui.style.StyleSet

class RenderParams(
    var styleSet: StyleSet,
    var stepHandler: RenderPolicy = RenderPolicy.DEFAULT,
    var parentWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    var parentHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
)
