package app.render3;

import android.graphics.RectF;

/** Maps the rect that a Painter prefers to the value it draws at (Painter.drawInRect). */
public interface RectMapper {

    float resolve(RectF preferredRect);
}
