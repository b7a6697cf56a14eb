/*
 * Draws the view's background and then a grey bar whose left edge moves with fillPercent, so the
 * bar fills from the right edge leftward.
 */
package org.teldetix.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BatteryLevelView extends ImageView {
    public float fillPercent = 0F;
    public Paint paint = new Paint();
    public RectF bounds = new RectF();

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    @Override
    public void onDraw(Canvas canvas) {
        getBackground().draw(canvas);
        int width = getWidth();
        float inset = width * 3 / 25f;
        float offset = 2;
        // Example with width 100: inset is 12 and the right edge is 98; fillPercent 0.5 gives left
        // 12 + 0.5 * 86 = 55, 1 gives 12 (full), 0 gives 98 (empty).
        bounds.left = inset + (1 - fillPercent) * (width - offset - inset);
        bounds.right = width - offset;
        bounds.top = offset;
        bounds.bottom = getHeight() - offset;

        paint.setAlpha(254);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffb0b0b0);
        canvas.drawRect(bounds, paint);
    }

    public void setFillPercent(float fillPercent) {
        // Only stores the value, which shows on the next draw.
        this.fillPercent = fillPercent;
    }

}
