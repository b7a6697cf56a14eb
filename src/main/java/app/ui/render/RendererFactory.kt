package app.ui.render

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.theme.StyleTheme

/**
 * Creates a [WeakRenderBinder] for the given [StyleTheme].
 */
interface RendererFactory {

    /**
     * Returns a new WeakRenderBinder for qyUi. lifecycleOwner may be null.
     */
    fun createRenderer(
        qyUi: StyleTheme,
        lifecycleOwner: LifecycleOwner?,
        context: Context
    ): WeakRenderBinder
}
