/*
 * Wraps a RenderProvider, takes its GlRenderer once at construction and rejects a null one with
 * IllegalArgumentException. Surface size changes are then forwarded to that renderer, with null
 * passed as its first argument.
 */
package render4;

import render3.GlRenderer;
import render3.RenderProvider;

public final class SurfaceRenderBinding implements RenderMarker, SurfaceChangeListener {

    public final RenderProvider provider;
    public final GlRenderer extension;

    public SurfaceRenderBinding(RenderProvider provider) {
        this.provider = provider;
        this.extension = provider.getRenderer();
        if (extension == null) {
            throw new IllegalArgumentException("InternalRendering.provideRenderExtension may not return null.");
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        extension.onSurfaceChanged(null, width, height);
    }

}
