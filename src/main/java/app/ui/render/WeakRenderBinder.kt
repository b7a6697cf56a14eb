/*
 * RenderBinder that tracks every render it binds through weak references, so tracking does not
 * keep them alive. Its release clears that list and unregisters from the theme's style provider
 * manager once; later release calls return early.
 */
package app.ui.render

import android.content.Context
import app.theme.StyleTheme
import java.lang.ref.WeakReference
import java.util.LinkedList

class WeakRenderBinder(qyUi: StyleTheme, context: Context) : RenderBinder(qyUi, context) {

    private var released: Boolean = false
    private val trackedRenders = LinkedList<WeakReference<ViewRender<*>>>()

    fun release() {
        if (released) {
            return
        }
        released = true
        trackedRenders.clear()
        theme?.styleProviderManager?.removeObserver(this)
    }

    override fun <V> bindRender(v: V, viewRender: ViewRender<*>) {
        //track all bound viewRenders
        trackedRenders.add(WeakReference(viewRender))
    }
}
