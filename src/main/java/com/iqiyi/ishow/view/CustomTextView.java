/*
 * TextView that, while shiftBaseline is true, moves all drawn text down by the font's descent
 * minus 4 pixels before the normal drawing.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public boolean shiftBaseline = true;
    public Paint.FontMetricsInt fontMetrics;

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shiftBaseline) {
            // The metrics are read once on the first draw and reused afterwards. For example, a
            // descent of 9 shifts text down by 5 px, and a descent below 4 shifts it up.
            if (fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
                getPaint().getFontMetricsInt(fontMetrics);
            }
            canvas.translate(0, fontMetrics.descent - 4);
        }
        super.onDraw(canvas);
    }
}
