package theme

import android.view.View
import app.theme.StyleTheme

/**
 * Applies a style of the app's current theme, named by css, to a plain view
 * (org.velreren.basecore.widget.CssRenderHelper), through the theme's render manager.
 */
class QyUiCompat {

    fun render(target: View, css: String) {
        StyleTheme.getRenderManager(target.context).buildRender(target, null).applyClass(css)
    }
}
