/*
 * Adapts a TextureView to RenderTarget by listening to its SurfaceTexture. It wraps the texture in
 * a Surface, caches that Surface, and hands it to renderListener when the texture becomes
 * available, resizes or is destroyed.
 */
package render.surface

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View

class TextureRenderView(context: Context) : TextureView(context), RenderTarget, TextureView.SurfaceTextureListener {

    private var surface: Surface? = null

    init {
        surfaceTextureListener = this
    }

    override var renderListener: RenderListener? = null

    override fun getView(): View = this

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Each availability creates a new Surface around the texture and replaces the cached one.
        this.surface = surfaceFromTexture(surface)
        renderListener?.onSurfaceCreated(getSurface(), width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // A resize reuses the cached Surface and only wraps the texture again when none is cached.
        this.surface = this.surface ?: surfaceFromTexture(surface)
        renderListener?.onSurfaceChanged(getSurface(), width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Both the texture and the cached Surface are released here and the cache is cleared.
        // Returning false tells TextureView not to release the texture itself.
        surface.release()
        renderListener?.onSurfaceDestroyed()
        this.surface?.release()
        this.surface = null
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    fun surfaceFromTexture(surfaceTexture: SurfaceTexture?) = surfaceTexture?.let { Surface(it) }

    /**
     * With nothing cached, each call wraps the current texture in a new Surface that is not
     * stored, and returns null when there is no texture.
     */
    fun getSurface() = surface ?: surfaceFromTexture(surfaceTexture)
    /**
     * Yields 2, which differs from SurfaceRenderView's 1.
     */
    val type get() = 0x00000002
}
