/*
 * RenderBinder whose bindRender hook does nothing, leaving created renders untracked.
 */
package app.ui.render

import android.content.Context
import app.theme.StyleTheme

class NoopStyleBinder(qyUi: StyleTheme, context: Context) :
    RenderBinder(qyUi, context) {
    override fun <V> bindRender(
        v: V,
        viewRender: ViewRender<*>
    ) {
    }
}
