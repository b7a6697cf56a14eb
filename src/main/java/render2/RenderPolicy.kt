/*
 * Holds three fixed strategies for the steps of a ViewStyleSetRender; each step receives the
 * renderer, the view, the layout params and the RenderParams. DEFAULT makes one renderer call per
 * step using a part of params.styleSet, and the other two policies either reuse DEFAULT step by
 * step or skip steps. What a step does is the call in its DEFAULT body, which often differs from
 * what the step's name suggests, so go by that body when changing the mapping. DEFAULT bodies
 * dereference the renderer with !!, so a null renderer throws under DEFAULT and IGNORE_BACKGROUND.
 */
package render2

import android.view.View
import android.view.ViewGroup.LayoutParams

enum class RenderPolicy:RenderStepHandler {
    DEFAULT {
        // Applies the style set's padding through renderPadding.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyPosition(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            viewStyleSetRender!!.renderPadding(view, params.styleSet.padding)
        }

        // Calls renderInnerAlign with a null alignment, not with a value from the style set.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyLayoutSize(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            params.styleSet.innerAlign
            viewStyleSetRender!!.renderInnerAlign(view, null)
        }

        // Returns whatever renderAlign reports for the style set's align value; this and
        // applyBaseLayout are the only steps that return a value.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applySizeChanged(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ): Boolean {
            return viewStyleSetRender!!.renderAlign(view, params.styleSet.align) || false
        }

        // Renders the background from the whole style set; this is the one step that
        // IGNORE_BACKGROUND drops.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyPadding(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            viewStyleSetRender!!.renderBackground(view, params.styleSet)
        }

        // Applies only the style set's minWidth, through renderMinWidth.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyYogaStyle(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            params.styleSet.minWidth
            viewStyleSetRender!!.renderMinWidth(view, params.styleSet.minWidth)
        }

        // Hands the whole style set to renderExtraStyle.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyMargin(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            viewStyleSetRender!!.renderExtraStyle(view, params.styleSet)
        }

        // Applies the style set's margin to the given layout params through renderMargin and
        // returns its result.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyBaseLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ): Boolean {
            params.styleSet.margin
            return viewStyleSetRender!!.renderMargin(
                view,
                layoutParams,
                params.styleSet.margin
            ) || false
        }

        // Sizes the view from the style set's width and height against the parent width and height
        // in params. These are WRAP_CONTENT unless the caller set them when building RenderParams.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyMinWidthLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            params.styleSet.width
            params.styleSet.height
            viewStyleSetRender!!.renderSize(
                view,
                layoutParams,
                params.styleSet.width,
                params.styleSet.height,
                params.parentWidth,
                params.parentHeight
            )
        }

        // Hands the whole style set to renderYogaStyle.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyInnerAlignLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            viewStyleSetRender!!.renderYogaStyle(view, params.styleSet)
        }
    },

    /**
     * Passes every step through to DEFAULT except applyPadding, so everything but the background
     * is still applied.
     */
    IGNORE_BACKGROUND {
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyPosition(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            // Forwarding each step, rather than copying DEFAULT's bodies, keeps this policy in
            // step with any later change to DEFAULT's mapping.
            DEFAULT.applyPosition(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyLayoutSize(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            DEFAULT.applyLayoutSize(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applySizeChanged(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ): Boolean {
            return DEFAULT.applySizeChanged(viewStyleSetRender, view, layoutParams, params)
        }

        // Empty: this is where DEFAULT calls renderBackground, so skipping it is this policy's
        // only difference.
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyPadding(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyYogaStyle(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            DEFAULT.applyYogaStyle(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyMargin(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            DEFAULT.applyMargin(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyBaseLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ): Boolean {
            return DEFAULT.applyBaseLayout(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyMinWidthLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            DEFAULT.applyMinWidthLayout(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyInnerAlignLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
            DEFAULT.applyInnerAlignLayout(viewStyleSetRender, view, layoutParams, params)
        }
    },
    /**
     * Skips every step and touches neither the view nor its layout params.
     */
    NONE {
        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyPosition(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyLayoutSize(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applySizeChanged(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ): Boolean {
            // Both Boolean steps return false under this policy.
            return false
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyPadding(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyYogaStyle(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyMargin(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyBaseLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ): Boolean {
            return false
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyMinWidthLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>?, V : View?> applyInnerAlignLayout(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: LayoutParams?,
            params: RenderParams
        ) {
        }
    }
}
