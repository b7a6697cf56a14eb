package app.ui.render

/**
 * Applies styles to a render target.
 * @param V the render target type
 */
interface StyleApplier<V> {

    /**
     * render style from specified theme
     */
    fun applyTheme(themeName: String?, styleName: String)

    /**
     * render style without a theme name
     */
    fun applyClass(styleName: String)
}
