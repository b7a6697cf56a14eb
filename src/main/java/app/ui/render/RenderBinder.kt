/*
 * Builds one renderer per view and reuses it: each build method first looks for a renderer on the
 * view's StyleRenderRecord. Only when none exists does it create a new ViewRender, or a
 * CombinedTextViewRender for combined text views. A new render gets the binder's theme, or a theme
 * loaded by name when that is null, then its view, then a call to the subclass bindRender hook,
 * and finally a style applier taken from the registry shared by all binders. Construction
 * registers the binder as an observer of the theme's style provider manager.
 */
package app.ui.render

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config3.TypedMarker
import app.style.theme.StyleSource
import app.theme.StyleTheme
import app.theme2.ThemeLoader
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView
import render2.RenderRecordUtil
import render2.StyleRenderRecord
import render2.ViewParamsApplier

/**
 * Core class to get and apply renderers for views.
 */
abstract class RenderBinder(qyUi: StyleTheme, context: Context) : TypedMarker<StyleSource> {

    companion object {
        /**
         * Held in the companion, so every binder in the process uses the same registry and its
         * per-class map.
         */
        private val defaultRegistry = RendererRegistry()
    }

    val theme = qyUi.getOrCreateStyleData()
    private val themeName = qyUi.themeName
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs in declaration order, after theme is set but before registry is assigned.
     */
    init {
        theme?.styleProviderManager?.addObserver(this)
    }

    private val registry = getDefaultRegistry()

    abstract fun <V> bindRender(v: V, viewRender: ViewRender<*>)

    /**
     * A fresh record is not attached to the view here; in the shown code, attachment happens in
     * ViewRender.applyParams through RenderRecordUtil.setRecord.
     */
    fun <V : View> getRecorder(v: V): StyleRenderRecord {
        return RenderRecordUtil.getRecord(v) ?: StyleRenderRecord()
    }

    fun getDefaultRegistry(): RendererRegistry {
        return defaultRegistry
    }

    /**
     * Returns the view's recorded render or creates one.
     */
    fun <V : View> buildRender(v: V, viewRender: ViewParamsApplier<V>?): StyleApplier<*> {
        val recorder = getRecorder(v)
        val render = recorder.renderer
        // A cached renderer is returned as is, so a viewRender argument passed for a view that
        // already has one is ignored.
        if (render != null) {
            return render
        }
        val newRender = createViewRender(v, recorder)
        //registry get default styleRender or specified one
        newRender.styleRender = viewRender ?: registry.renderFor(v)
        //set simple render to record
        recorder.renderer = newRender
        return newRender
    }

    fun <V : View> buildDefaultRender(v: V): StyleApplier<*> {
        return buildRender(v, null)
    }

    fun <V : ImageView> buildImageRender(v: V): StyleApplier<*> {
        val recorder = getRecorder(v)
        val render = recorder.renderer
        // Any cached renderer wins, whatever builder made it: a view first built with
        // buildDefaultRender gets that same render back from buildImageRender.
        if (render != null) {
            return render
        }
        val viewRender = createViewRender(v, recorder).apply {
            styleRender = registry.imageRenderFor(v)
        }
        return viewRender
    }

    fun <V : LinearLayout> buildLinearRender(v: V): StyleApplier<*> {
        val recorder = getRecorder(v)
        val render = recorder.renderer
        if (render != null) {
            return render
        }
        val viewRender = createViewRender(v, recorder).apply {
            styleRender = registry.linearRenderFor(v)
        }
        return viewRender
    }

    fun <V : TextView> buildTextRender(v: V): StyleApplier<*> {
        val recorder = getRecorder(v)
        val render = recorder.renderer
        if (render != null) {
            return render
        }
        val viewRender = createViewRender(v, recorder).apply {
            styleRender = registry.textRenderFor(v)
        }
        return viewRender
    }

    fun <V : AbsYogaLayout> buildYogaRender(v: V): StyleApplier<*> {
        val recorder = getRecorder(v)
        val render = recorder.renderer
        if (render != null) {
            return render
        }
        val viewRender = createViewRender(v, recorder).apply {
            styleRender = registry.yogaRenderFor(v)
        }
        return viewRender
    }

    fun <V : CombinedTextView> buildCombinedTextRender(v: V): StyleApplier<*> {
        val recorder = getRecorder(v)
        val render = recorder.renderer
        if (render != null) {
            return render
        }
        val viewRender = createTextRender(v, recorder).apply {
            styleRender = registry.combinedTextRenderFor(v)
        }
        return viewRender
    }

    fun <V : View> createViewRender(v: V, recorder: StyleRenderRecord): ViewRender<V> {
        val viewRender = ViewRender<V>(recorder)
        recorder.renderer = viewRender
        viewRender.theme = theme
        // fall back to the theme cached under this name
        if (viewRender.theme == null) {
            viewRender.theme = ThemeLoader.getTheme(themeName, false)
        }
        viewRender.view = v
        // The hook runs before the calling build method assigns styleRender, so it sees
        // styleRender still null.
        bindRender(v, viewRender)
        return viewRender
    }

    fun createTextRender(v: CombinedTextView, recorder: StyleRenderRecord): CombinedTextViewRender<CombinedTextView> {
        val textRender = CombinedTextViewRender<CombinedTextView>(recorder)
        textRender.theme = theme
        // fall back to the theme cached under this name
        if (textRender.theme == null) {
            textRender.theme = ThemeLoader.getTheme(themeName, false)
        }
        textRender.view = v
        recorder.renderer = textRender
        bindRender(v, textRender)
        return textRender
    }
}
