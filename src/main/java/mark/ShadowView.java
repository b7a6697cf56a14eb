package mark;

import android.graphics.Canvas;

/**
 * A view that draws a mark (a badge, a corner label) onto the image beside it: QyUiImageView asks
 * each sibling that is one to draw onto its canvas after the image.
 */
public interface ShadowView {
    void drawMark(Canvas canvas);
}
