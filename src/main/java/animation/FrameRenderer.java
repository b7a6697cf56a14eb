/*
 * Contract for drawing one frame at a position with alpha, scale and rotation, and for reporting
 * the drawn size.
 */
package animation;

import android.graphics.Canvas;

public interface FrameRenderer {
    void drawFrame(Canvas canvas, float x, float y, int alpha, float scale, float scaleY, float rotation);

    float getWidth();

    float getHeight();
}
