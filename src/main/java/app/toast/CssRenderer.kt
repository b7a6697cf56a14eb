package app.toast

import android.content.Context
import android.view.View

/**
 * Css渲染器
 *  */
interface CssRenderer {

    /**
     * 应用CSS到指定View
     */
    fun renderCss(context: Context, view: View, css: String)
}
