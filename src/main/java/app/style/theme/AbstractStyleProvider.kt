package app.style.theme

import app.settings.ConfigMarker

abstract class AbstractStyleProvider : StyleSource {

    var themeTokenProvider: ConfigMarker? = null
        private set

    fun setThemeTokenProvide(themeTokenProvider: ConfigMarker?) {
        this.themeTokenProvider = themeTokenProvider
    }

    open fun isCanCache(styleKey: String): Boolean = true

    open fun getStyleValue(styleKey: String): String? {
        return null
    }
}
