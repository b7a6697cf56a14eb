/*
 * Holds a named theme's style sets keyed by StyleParseInfo cache keys and answers lookups against
 * them. Every lookup method ends in findStyleSet, with the font level filled in from FontScale.
 * Misses, blank requests and empty sets are reported to ThemeCssParserMonitor with the class name.
 */
package app.theme2

import app.fontscale.FontScale
import app.settings.ConfigMarker
import app.style.theme.StyleManager
import com.velreren.qyui.style.StyleSet
import java.util.concurrent.ConcurrentHashMap
import app.log3.Logger2

class Theme : ConfigMarker {
    var name: String? = null
    var version: String? = null
    var styleProviderManager: StyleManager? = null
    /**
     * Must be assigned before any non-blank lookup; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var styleSets: ConcurrentHashMap<String, StyleSet>

    companion object {
        private var createTimes = 0
    }

    fun findStyleSet(styleParseInfo: StyleParseInfo?): StyleSet? {
        if (styleParseInfo == null) {
            return null
        }
        // A blank request counts as a miss and is reported without touching styleSets.
        if(styleParseInfo.isBlank) {
            ThemeCssParserMonitor.notifyListeners(styleParseInfo.cssClassName, false)
            return null
        }
        val styleSet = styleSets.get(styleParseInfo.getCacheKey())
        // In debug builds the shared set is stamped with the info of its latest lookup.
        if (styleSet != null && Logger2.isDebug()) {
            styleSet.styleParseInfo = styleParseInfo
        }
        // An empty set is still returned to the caller but reported as a miss.
        if (styleSet == null || styleSet.isEmpty()) {
            ThemeCssParserMonitor.notifyListeners(styleParseInfo.cssClassName, false)
        }
        return styleSet
    }

    fun loadStyleSet(themeName: String?, styleMap: Map<String, Any?>?, cssClassName: String?): StyleSet? {

        // The font level is read at each call, so after the user changes font scale the same class
        // name maps to a different key.
        val styleParseInfo: StyleParseInfo =
            StyleParseInfo(cssClassName, styleMap, FontScale.getFontLevel(), themeName)

        return findStyleSet(styleParseInfo)
    }


    fun getStyleSetByClassName(cssClassName: String?): StyleSet? {
        return getStyleSetByTheme(null, cssClassName)
    }


    /**
     * The style map is null here, so the key comes from the class name, the theme name and the
     * font level only.
     */
    fun getStyleSetByTheme(themeName: String?, cssClassName: String?): StyleSet? {
        return loadStyleSet(themeName, null, cssClassName)
    }


    override fun toString(): String {
        return "Theme(createTimes=" + createTimes + " name=" + name + ", version=" + version + ", styleProviderManager=" + styleProviderManager + ", themeContext=" + null + ")"
    }

}
