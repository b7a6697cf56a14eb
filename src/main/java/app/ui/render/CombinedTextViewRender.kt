/*
 * Renders a CombinedTextView in two steps: the base ViewRender pass, then a text pass and an
 * optional icon pass through the render2 combined text applier, when styleRender is one. Each
 * successful pass stores a StyleRenderRecord under tag "T" or "I", and those records decide later
 * whether work can be skipped.
 */
package app.ui.render

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.CombinedTextView
import render2.CombinedTextViewRender as CombineTextViewStyleSetRender
import render2.RenderParams
import render2.RenderRecordUtil
import render2.StyleRenderRecord

class CombinedTextViewRender<V : CombinedTextView>(recorder: StyleRenderRecord) : ViewRender<V>(recorder) {

    private var iconEnabled: Boolean = false

    override fun renderView(view: V, params: RenderParams) {
        super.renderView(view, params)
        if (styleRender is CombineTextViewStyleSetRender<*>) {
            var t = styleRender as CombineTextViewStyleSetRender<in V>
            if (t.renderText(view, params)) {
                recorder.putTag("T", StyleRenderRecord().apply {
                    setStyleSet(params.styleSet)
                })
            }
        }
        if (iconEnabled) {
            // The icon style is named after the main one, so style "title" looks up "title_icon";
            // theme must be non-null here or !! throws, and a missing icon style skips the pass.
            var iconSet = theme!!.getStyleSetByClassName(params.styleSet.name + "_icon")
            if (iconSet != null) {
                applyIconStyle(iconSet, params.parentWidth, params.parentHeight)
            }
        }

    }

    fun applyIconStyle(iconStyleSet: StyleSet, parentWidth: Int, parentHeight: Int) {
        var iconRecord = recorder.getTag("I") as StyleRenderRecord?
        var fixedIconType = view?.isIconViewTypeChanged() ?: false
        // Re-renders when there is no icon record, the icon style changed, or the view flags a
        // changed icon view type; that flag is cleared even if renderIcon then returns false.
        if (iconRecord == null || !iconRecord.isStyleSetUnchanged(iconStyleSet) || fixedIconType) {
            view?.setIconViewTypeChanged(false)
            if (styleRender is CombineTextViewStyleSetRender<*>) {
                var iconParams = RenderParams(iconStyleSet, parentWidth = parentWidth, parentHeight = parentHeight)
                var t = styleRender as CombineTextViewStyleSetRender<in V>
                if (t.renderIcon(view!!, iconParams)) {
                    RenderRecordUtil.setRecord(view!!, recorder)
                    recorder.putTag("I", StyleRenderRecord().apply {
                        setStyleSet(iconStyleSet)
                    })
                }
            }
        }
    }

    override fun isStyleCached(
        view: V,
        recorder: StyleRenderRecord,
        styleSet: StyleSet
    ): Boolean {
        var styleCached = super.isStyleCached(view, recorder, styleSet)
        // Hidden text always gives false, so such views re-render on every applyParams; visible
        // text also needs a matching "T" record.
        if (styleCached && view.isTextVisible()) {
            var record = recorder.getTag("T") as StyleRenderRecord?
            return record != null && record.isStyleSetUnchanged(styleSet)
        }
        return false
    }

    companion object {
    }

}
