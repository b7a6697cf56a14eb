/*
 * Holds the context a CSS parse ran in (style set, theme, key and raw content map), with accessors
 * that give null when no theme is set.
 */
package com.velreren.qyui.style.parser

import androidx.annotation.Keep
import com.velreren.qyui.style.StyleSet
import app.theme2.Theme

@Keep
data class CssParserInfo(
    val styleSet: StyleSet?,
    val theme: Theme?,
    val key: String?,
    val content: Map<String, *>?
) {
    fun getThemeName(): String? {
        return theme?.name
    }

    fun getThemeVersion(): String? {
        return theme?.version
    }

    override fun toString(): String {
        return "CssParserInfo(styleSet=$styleSet, key='$key', content=$content, theme=$theme) "
    }
}
