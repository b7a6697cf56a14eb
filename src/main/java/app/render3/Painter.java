/*
 * drawInRect reduces the preferred rectangle to a single float through the RectMapper, then passes
 * it with the surface and size bounds to drawAt.
 */
package app.render3;

import android.graphics.RectF;

public class Painter {
    public void drawInRect(
            Surface2 surface,
            float maxHeight,
            float maxWidth,
            RectF preferredRect,
            RectMapper layoutEngine
    ) {
        float resolvedValue = layoutEngine.resolve(preferredRect);
        drawAt(surface, maxHeight, maxWidth, resolvedValue);
    }

    public void drawAt(Surface2 surface, float maxHeight, float maxWidth, float resolvedValue) {
        throw null;
    }
}
