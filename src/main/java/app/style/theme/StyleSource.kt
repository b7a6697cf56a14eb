package app.style.theme

import com.velreren.qyui.style.AbsStyle

public interface StyleSource {
    fun getStyle(styleKey: String): AbsStyle<*>?
}
