/*
 * Contract for drawing content through a DrawContext and reporting an integer layer value.
 */
package qimu.sprite;

import android.graphics.Paint;

public interface Renderable {
    void draw(DrawContext drawContext, Paint clearPaint);

    int getLayer();
}
