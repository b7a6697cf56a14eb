/*
 * Declares the layout steps that ViewStyleSetRender.render runs through params.stepHandler. Each
 * step receives the renderer, the view, the layout params being built and the render parameters.
 * Which steps run, and in what order, depends on whether the view is a Yoga node and whether its
 * parent is an AbsYogaLayout.
 */
package render2

import android.view.View
import android.view.ViewGroup

interface RenderStepHandler {

    /**
     * For a Yoga node inside an AbsYogaLayout, render calls this only when the view is not a
     * ViewGroup. Every other path calls it unconditionally.
     */
    fun <VR : ViewStyleSetRender<in V>?, V : View?> applyPosition(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    )

    fun <VR : ViewStyleSetRender<in V>?, V : View?> applyLayoutSize(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    )

    /**
     * render ORs this result into its size-changed flag. On the non-Yoga path that flag decides
     * whether setLayoutParams is called.
     */
    fun <VR : ViewStyleSetRender<in V>?, V : View?> applySizeChanged(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    ): Boolean

    fun <VR : ViewStyleSetRender<in V>?, V : View?> applyPadding(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    )

    fun <VR : ViewStyleSetRender<in V>?, V : View?> applyYogaStyle(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    )

    /**
     * Called only on the non-Yoga path of render.
     */
    fun <VR : ViewStyleSetRender<in V>?, V : View?> applyMargin(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    )

    /**
     * On the non-Yoga path the result seeds the size-changed flag. On the Yoga path the result is
     * discarded.
     */
    fun <VR : ViewStyleSetRender<in V>?, V : View?> applyBaseLayout(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    ): Boolean

    fun <VR : ViewStyleSetRender<in V>?, V : View?> applyMinWidthLayout(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    )

    /**
     * Called only for Yoga nodes, on both the AbsYogaLayout-child branch and the standalone
     * branch.
     */
    fun <VR : ViewStyleSetRender<in V>?, V : View?> applyInnerAlignLayout(
        viewStyleSetRender: VR,
        view: V,
        lp: ViewGroup.LayoutParams?,
        params: RenderParams
    )
}
