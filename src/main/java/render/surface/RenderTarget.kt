/*
 * A view that reports surface lifecycle events to an assignable listener.
 */
package render.surface

import android.view.View

interface RenderTarget {
    var renderListener : RenderListener?
    fun getView() : View
}
