/*
 * Callbacks that a render target sends as its drawing surface appears, resizes or goes away.
 */
package render.surface

import android.view.Surface

interface RenderListener {
    fun onSurfaceCreated(surface: Surface?, width : Int, height : Int)
    fun onSurfaceChanged(surface: Surface?, width : Int, height : Int)
    fun onSurfaceDestroyed()
}
