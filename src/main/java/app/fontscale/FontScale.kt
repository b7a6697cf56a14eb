/*
 * Resolves the current font size level from a pluggable source, falling back to LEVEL_0 when none
 * is set, and each level links to the next smaller one.
 */
package app.fontscale

object FontScale {

    var levelSource: LevelSource? = null

    fun getFontLevel(): FontSizeLevel {
        return levelSource?.getLevel() ?: FontSizeLevel.LEVEL_0
    }

    interface LevelSource {
        fun getLevel(): FontSizeLevel
    }

    enum class FontSizeLevel(val suffix: String, val lowFontSizeLevel: FontSizeLevel?) {
        LEVEL_0("", null),
        LEVEL_1("_l", LEVEL_0),
        LEVEL_2("_xl", LEVEL_1),
        LEVEL_3("_xxl", LEVEL_2),
    }
}
