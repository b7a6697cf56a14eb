/*
 * Draws progress as a ring: first a full circle in the background colour, then a white arc whose
 * sweep follows the drawable level (0 to 10000) set through onLevelChange.
 */
package app.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ProgressBarDrawable;

public class CircleProgressDrawable extends ProgressBarDrawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float ringInset;
    public float strokeWidth;
    public int level = 0;
    public int maxLevel = 10000;

    public CircleProgressDrawable(int ringInset, int strokeWidth) {
        this.ringInset = ringInset;
        this.strokeWidth = strokeWidth;
    }

    public final void drawArc(Canvas canvas, int level, int color) {
        Rect bound = getBounds();
        if (bound == null) {
            return;
        }
        float width = bound.width();
        float height = bound.height();
        // A square with side 2·ringInset centred in the bounds, so ringInset acts as the radius;
        // bounds of 100×100 with ringInset 30 give 20,20 to 80,80.
        RectF rectF = new RectF((width - ringInset * 2) / 2, (height - ringInset * 2) / 2,
                (width + ringInset * 2) / 2, (height + ringInset * 2) / 2);
        //进度条颜色
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        //progress进度条轮廓的宽度
        paint.setStrokeWidth(strokeWidth);
        if (level == 0) {
            return;
        }
        // The integer sweep starts at 0° (three o'clock): level 2500 gives 360*2500/10000 = 90
        // degrees, and fractions are truncated.
        canvas.drawArc(rectF, 0.0f, 360 * level / maxLevel, false, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (getHideWhenZero() && level == 0) {
            return;
        }

        // The background ring is drawn first so the progress arc paints over it.
        drawArc(canvas, maxLevel, getBackgroundColor());
        drawArc(canvas, level, Color.WHITE);
    }

    @Override
    public boolean onLevelChange(int level) {
        this.level = level;
        invalidateSelf();
        return true;
    }
}
