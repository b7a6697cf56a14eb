/*
 * Keeps styles by key in a concurrent map and looks them up, falling back to a parent source when
 * a key is missing locally. putStyle fills the pool and the two-argument getStyle reads only that
 * pool. The overridden getStyle adds the fallback to the parent.
 */
package com.velreren.qyui.style.provider

import androidx.annotation.Keep
import com.velreren.qyui.style.AbsStyle
import app.log3.Logger2
import app.style.theme.AbstractStyleProvider
import app.style.theme.StyleSource
import app.style.theme.ThemeStyles
import java.util.concurrent.ConcurrentHashMap

@Keep
open class StyleProvider(open val name: String) : AbstractStyleProvider() {

    // The context is not kept: reads always give null, writes are ignored.
    internal var styleProviderContext: ThemeStyles?
        get() = null
        set(value) {}

    private val mStylePool = ConcurrentHashMap<String, AbsStyle<*>>()

    var parentStyleProvider: StyleSource? = null

    /**
     * A local entry wins, and the parent is asked only when the pool has none; with no parent set
     * the result is null.
     */
    override fun getStyle(styleKey: String): AbsStyle<*>? {
        return getStyle(styleKey, true) ?: parentStyleProvider?.getStyle(styleKey)
    }

    /**
     * isVisitStyle does not change the result: this reads the local pool only and never the
     * parent.
     */
    fun getStyle(styleKey: String, isVisitStyle: Boolean): AbsStyle<*>? {
        return mStylePool[styleKey]
    }

    open fun putStyle(styleKey: String, style: AbsStyle<*>) {
        mStylePool[styleKey] = style
    }

    fun checkInit() {
        Logger2.log(TAG, name, "  ", mStylePool.size)
    }

    /**
     * Always null, since this provider keeps no raw style values.
     */
    override fun getStyleValue(styleKey: String): String? = null

    override fun toString(): String {
        return "StyleProvider(name='$name', size=${mStylePool.size},context=${styleProviderContext})"
    }

    companion object {
        const val TAG = "StyleProvider"
    }
}
