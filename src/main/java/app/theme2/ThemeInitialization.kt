/*
 * Supplies ThemeLoader with a fallback resource loader and a theme parser for one theme name.
 */
package app.theme2

import app.res.ResLoader
import app.res.ResParser

class ThemeInitialization {

    fun getFallbackData(): ResLoader? {
        throw NullPointerException()
    }

    fun getThemeParser(): ResParser<Theme>? {
        throw NullPointerException()
    }

    companion object
}
