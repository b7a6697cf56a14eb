/*
 * Holds UI themes and the style chosen for each: one default theme plus a lazily built map of
 * named ones. The companion builds the default instance once, with double-checked locking on the
 * volatile field. It builds named themes under the class lock, seeding each with cached theme data
 * and any stored style name. A theme's data comes from the cache when present and is otherwise
 * loaded through ThemeLoader on first use. Switching a style writes the token to shared config,
 * records the name in the style store and applies it to the theme's provider manager. Because the
 * default constructor reads currentConfig, the default theme's name depends on whether
 * currentConfig was set before the first lookup.
 */
package app.theme

import android.content.Context
import android.graphics.Color
import app.config3.KeyValueStore
import app.util7.LogUtil2
import app.settings.SharedConfig
import qyui.style.values.BaseIntegerStyle
import app.theme2.Theme
import app.theme2.ThemeCache
import app.theme2.ThemeInitialization
import app.theme2.ThemeLoader
import app.config3.TypedMarker
import app.theme2.ThemeStore
import app.ui.render.RenderBinder
import com.velreren.qyui.style.render.manager.ViewRenderManagerRetriever

@Suppress("DEPRECATION")
class StyleTheme {

    /**
     * Null until it is set from the cache or loaded by getOrCreateStyleData.
     */
    private var styleData: Theme? = null
    var themeName: String

    val renderManagerRetriever: ViewRenderManagerRetriever

    /**
     * Without a configured fallback, the name is base_layout.
     */
    constructor(themeName: String = currentConfig?.getFallbackData()?.name ?: "base_layout") {
        this.themeName = themeName
        // The retriever is bound to this instance.
        this.renderManagerRetriever = ViewRenderManagerRetriever(this, null)
    }

    fun getOrCreateStyleData(): Theme? {
        if (styleData == null) {
            // A null result leaves styleData null, so the next call tries loading again.
            styleData = ThemeLoader.instance.getTheme(themeName, true)
        }
        return styleData
    }

    companion object Factory {

        @Volatile
        private var current: StyleTheme? = null

        /**
         * Read and written only under the class lock; createTheme is called only while getTheme
         * holds it.
         */
        private val themes = HashMap<String, StyleTheme>()

        var currentConfig: ThemeInitialization? = null

        private var styleCache: KeyValueStore<String, Theme> = ThemeCache.instance
        private var styleNames: KeyValueStore<String, String> = ThemeStore()

        private fun createTheme(context: Context, themeName: String): StyleTheme {
            val theme = StyleTheme(themeName)
            // A cache miss leaves styleData null; the style provider step below then loads the
            // data through getOrCreateStyleData.
            theme.styleData = styleCache.get(themeName)
            styleNames.get(themeName)?.let {
                theme.getOrCreateStyleData()!!.styleProviderManager!!.setStyleProvider(it)
            }
            LogUtil2.info("QyUi", "checkAndInitialize set styleName:", styleNames.get(themeName))
            themes[themeName] = theme
            return theme
        }

        private fun initialize(context: Context) {
            val current = StyleTheme()
            current!!.styleData = styleCache.get(current!!.themeName)
            val styleName = styleNames.get(current!!.themeName)
            if (styleName != null) {
                current!!.getOrCreateStyleData()!!.styleProviderManager!!.setStyleProvider(styleName)
            }
            LogUtil2.info("QyUi", "checkAndInitialize set styleName:", styleNames.get(current!!.themeName))
            Factory.current = current
        }

        @JvmStatic
        fun getInstance(context: Context): StyleTheme {
            // Double-checked: the unlocked read is cheap once the default exists, and the second
            // check inside the lock stops two threads that both saw null from building two
            // defaults.
            if (current == null) {
                synchronized(StyleTheme::class.java) {
                    if (current == null) {
                        initialize(context)
                    }
                }
            }
            return current!!
        }

        @JvmStatic
        fun getTheme(context: Context, themeName: String): StyleTheme {
            // The fallback theme name maps to the default instance, not to a map entry; when
            // currentConfig is null, nothing matches here.
            if (themeName == currentConfig?.getFallbackData()?.name) {
                return getInstance(context)
            }
            // Even the first lookup takes the lock because HashMap is not thread-safe. Only a miss
            // enters the second locked block, which checks again before creating.
            var theme = synchronized(StyleTheme::class.java) { themes[themeName] }
            if (theme == null) {
                synchronized(StyleTheme::class.java) {
                    theme = themes[themeName]
                    if (theme == null) {
                        theme = createTheme(context, themeName)
                    }
                }
            }
            return theme!!
        }

        @JvmStatic
        fun getColor(context: Context, colorName: String): Int {
            val color = getInstance(context).getOrCreateStyleData()?.styleProviderManager?.getStyleSource()?.getStyle(colorName)
            return if (color is BaseIntegerStyle) {
                // Color.TRANSPARENT (0) is returned instead when the style is missing, is not an
                // integer style, or any link in the chain is null.
                color.getAttribute()!!.toInt()
            } else {
                LogUtil2.warn("QyUi", "cannot get color: ", colorName, " form: ", getInstance(context).getOrCreateStyleData())
                Color.TRANSPARENT
            }
        }

        @JvmStatic
        fun getStyleNameOf(context: Context): String? {
            return styleNames.get(getInstance(context).themeName)
        }

        @JvmStatic
        fun setCurrentStyle(context: Context, styleName: String) {
            setStyle(context, getInstance(context).themeName, styleName)
        }

        /** The current style's name under the names the base widgets call (getStyleNameOf). */
        @JvmStatic
        fun getCurrentStyleName(context: Context): String? = getStyleNameOf(context)

        /**
         * Returns the default theme's style name, the same value as getStyleNameOf, not its theme
         * name.
         */
        @JvmStatic
        fun getCurrentTheme(context: Context): String? = getStyleNameOf(context)

        /** Switches the current theme's style (setCurrentStyle); a null name is ignored. */
        @JvmStatic
        fun setStyle(context: Context, styleName: String?) {
            if (styleName != null) setCurrentStyle(context, styleName)
        }

        /**
         * Same as setStyle(context, styleName): changes the style of the default theme.
         */
        @JvmStatic
        fun setTheme(context: Context, styleName: String?) = setStyle(context, styleName)

        @JvmStatic
        fun setStyle(context: Context, themeName: String, styleName: String) {
            // The shared config token is written before the style store and the provider are
            // updated.
            SharedConfig.editor.setToken(styleName)
            // The key is the resolved theme's name, so for the fallback theme name it is the
            // default instance's name.
            styleNames.put(getTheme(context, themeName).themeName, styleName)
            getTheme(context, themeName).getOrCreateStyleData()?.styleProviderManager?.setStyleProvider(styleName)
            LogUtil2.info("QyUi", "set CurrentStyle:", styleName)
        }

        @JvmStatic
        fun getRenderManager(context: Context): RenderBinder {
            return getInstance(context).renderManagerRetriever.getRenderManager(context)
        }

        @JvmStatic
        fun getRenderManagerFor(context: Context, themeName: String): RenderBinder {
            return getTheme(context, themeName).renderManagerRetriever.getRenderManager(context)
        }
    }
}
