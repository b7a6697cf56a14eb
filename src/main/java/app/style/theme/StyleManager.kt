package app.style.theme

import app.config3.TypedMarker

interface StyleManager {

    /**
     * register thematic style provider.
     */
    fun setStyleProvider(styleProvider: String)

    fun addObserver(observer: TypedMarker<StyleSource>)

    fun removeObserver(observer: TypedMarker<StyleSource>)

    fun getStyleSource(): StyleSource
}
