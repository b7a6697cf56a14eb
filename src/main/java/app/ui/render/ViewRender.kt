/*
 * Applies a StyleSet to one view through its styleRender applier, skipping the work when the
 * StyleRenderRecord shows the same set was already applied. Theme-based calls resolve a style name
 * to a StyleSet and use WRAP_CONTENT as the parent sizes.
 */
package app.ui.render

import android.view.View
import android.view.ViewGroup
import app.log3.Logger2
import app.theme2.Theme
import com.velreren.qyui.style.StyleSet
import render2.RenderParams
import render2.RenderPolicy
import render2.RenderRecordUtil
import render2.StyleRenderRecord
import render2.ViewParamsApplier

/**
 * Renders a StyleSet on a single [View]; subclasses customize how the style is applied.
 */
open class ViewRender<V : View>(val recorder: StyleRenderRecord) : StyleApplier<V> {

    var view: V? = null
    var theme: Theme? = null
    var styleRender: ViewParamsApplier<in V>? = null
    private var lastParams: RenderParams? = null

    /**
     * apply render params to the view unless its style is unchanged
     */
    fun applyParams(params: RenderParams) {
        var targetSet = params.styleSet
        // view must be set before any apply call, as createViewRender does, or this !! throws.
        val curView = view!!
        if (isStyleCached(curView, recorder, targetSet)) {
            return
        }
        lastParams = params
        renderView(curView, params)
        // Recording comes after rendering, so if renderView throws, the record keeps the old set
        // and the next call renders again.
        recorder.setStyleSet(targetSet)
        RenderRecordUtil.setRecord(curView, recorder)
    }

    fun applyStyle(styleSet: StyleSet, parentWidth: Int, parentHeight: Int) {
        applyParams(RenderParams(styleSet, RenderPolicy.DEFAULT, parentWidth, parentHeight))
    }

    open fun isStyleCached(view: V, recorder: StyleRenderRecord, styleSet: StyleSet): Boolean {
        return recorder.isStyleSetUnchanged(styleSet)
    }

    open fun renderView(view: V, params: RenderParams) {
        styleRender!!.apply(view, params)
    }

    fun applyThemeParams(themeName: String?, styleName: String, parentWidth: Int, parentHeight: Int) {
        val styleSet = theme?.getStyleSetByTheme(themeName, styleName)
        // A null theme or an unknown style name is only logged; the view is left unchanged.
        if (styleSet == null) {
            Logger2.log("ViewRender", styleName, "'s StyleSet is null. and theme is ", theme)
        } else {
            applyStyle(styleSet, parentWidth, parentHeight)
        }
    }

    override fun applyTheme(themeName: String?, styleName: String) {
        applyThemeParams(themeName, styleName, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun applyClass(styleName: String) {
        // Passes a null theme name, leaving the lookup to Theme.getStyleSetByTheme.
        applyTheme(null, styleName)
    }

    companion object {
    }

}
