/*
 * Callback handed the GlRenderer when a render extension is created.
 */
package app.render4;

import render3.GlRenderer;

public interface RenderExtensionListener {
    void onRenderExtensionCreated(GlRenderer glRenderer);
}
