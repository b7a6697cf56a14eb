/*
 * Holds the inputs of one style lookup (class name, inline style map, font size level and theme
 * name) and turns them into a string key. Theme uses that key to find a StyleSet in its map.
 * isBlank tells Theme to skip the lookup when neither a class name nor a style map is given.
 */
package app.theme2

import android.text.TextUtils
import app.fontscale.FontScale

class StyleParseInfo internal constructor(val cssClassName: String?,
                             val styleMap: Map<String, Any?>?,
                             var fontSizeLevel: FontScale.FontSizeLevel,
                             var themeName: String?) {
    var extras: MutableMap<String, Any> = LinkedHashMap()

    private var cacheKey: String = ""

    val isCssClassNameEmpty: Boolean
        get() =cssClassName.isNullOrEmpty()

    val isStyleMapEmpty: Boolean
        get() {
            return styleMap.isNullOrEmpty()
        }

    /**
     * Only true when both parts are empty; a class name alone or a style map alone is enough for a
     * lookup.
     */
    val isBlank: Boolean
        get() = isStyleMapEmpty && isCssClassNameEmpty

    /**
     * fontSizeLevel and themeName are var, so a key built after changing them differs from one
     * built before.
     */
    fun getCacheKey(): String {
        return if (TextUtils.isEmpty(cacheKey)) {
            CacheKeyFactory.buildCacheKey(cssClassName, styleMap, fontSizeLevel, themeName)
        } else {
            cacheKey
        }
    }

    companion object CacheKeyFactory {

        /**
         * For class "title", a map hashing to 123, theme "dark" and a level named L the key is
         * "title&123&dark&L". With only the level it is "&L". Maps enter by hashCode, so equal
         * maps give equal keys, and different maps with the same hash share one key.
         */
        fun buildCacheKey(
            cssClassName: String?,
            styleMap: Map<String, Any?>?,
            fontSizeLevel: FontScale.FontSizeLevel,
            themeName: String?
        ): String {
            val cacheKeyBuilder = StringBuilder()
            if (!cssClassName.isNullOrEmpty()) {
                cacheKeyBuilder.append(cssClassName)
            }
            if (!styleMap.isNullOrEmpty()) {
                cacheKeyBuilder.append("&")
                cacheKeyBuilder.append(styleMap.hashCode())
            }
            if (!themeName.isNullOrEmpty()) {
                cacheKeyBuilder.append("&")
                cacheKeyBuilder.append(themeName)
            }
            // The font level is always appended, so the key is never empty and differs per font
            // size.
            cacheKeyBuilder.append("&")
            cacheKeyBuilder.append(fontSizeLevel.name)
            return cacheKeyBuilder.toString()
        }
    }
}
