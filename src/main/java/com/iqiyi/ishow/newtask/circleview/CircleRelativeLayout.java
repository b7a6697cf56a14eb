/*
 * Draws a filled, anti-aliased circle behind the children. Its diameter is the measured width,
 * centred across and half the width down from the top. Colour and alpha start at 0, so the circle
 * is transparent until they change. After color changes, updateRgbComponents must run before
 * onDraw will use it.
 */
package com.iqiyi.ishow.newtask.circleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义圆形RelativeLayout。
 */
public class CircleRelativeLayout extends RelativeLayout {
    public int color;
    public int alpha;
    public Paint paint;
    public int[] rgbComponents;

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        // ViewGroups skip onDraw by default; this turns it on.
        setWillNotDraw(false);
    }

    public final void init(Context context, AttributeSet attrs) {
        color = 0;
        alpha = 0;
        updateRgbComponents();
        paint = new Paint();
    }

    public void updateRgbComponents() {
        rgbComponents = new int[]{(color & 0xff0000) >> 16,
                (color & 0xff00) >> 8, (color & 0xff)
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        paint.setARGB(alpha, rgbComponents[0], rgbComponents[1], rgbComponents[2]);
        paint.setAntiAlias(true);
        canvas.drawCircle(width / 2f, width / 2f, width / 2f, paint);
        super.onDraw(canvas);
    }

}
