/*
 * Adapts a SurfaceView to RenderTarget. It registers itself as its holder's callback and forwards
 * each surface event, together with the holder's Surface, to renderListener.
 */
package render.surface

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

class SurfaceRenderView(context: Context) : SurfaceView(context), RenderTarget, SurfaceHolder.Callback {
    override var renderListener: RenderListener? = null

    init {
        holder?.let {
            it.addCallback(this)
            // Requests a 32-bit pixel format with an alpha channel for the surface.
            it.setFormat(PixelFormat.RGBA_8888)
        }
    }

    override fun getView(): View = this

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The surface is released before the listener is told, so onSurfaceDestroyed must not draw
        // on it.
        surfaceFromHolder(holder)?.release()
        renderListener?.onSurfaceDestroyed()
    }

    fun surfaceFromHolder(holder: SurfaceHolder?) = holder?.surface

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        renderListener?.onSurfaceChanged(surfaceFromHolder(holder), width, height)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Reports a size of 0 by 0 here; the real width and height arrive with the surfaceChanged
        // call that follows creation.
        renderListener?.onSurfaceCreated(surfaceFromHolder(holder), 0, 0)
    }

    fun getSurface() = surfaceFromHolder(holder)
    /**
     * Yields 1, which differs from the 2 that TextureRenderView returns.
     */
    val type get() = 0x00000001
}
