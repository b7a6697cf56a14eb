package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame over a home card's cover: a hollow border, with a filled strip at the top where the
 * card has a label.
 */
public class CustomHollowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasLabel;

    public CustomHollowView(Context context) {
        super(context);
    }

    public CustomHollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        canvas.drawRect(1f, 1f, getWidth() - 1f, getHeight() - 1f, paint);
        if (hasLabel) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0f, 0f, getWidth(), getHeight() / 8f, paint);
        }
    }
}
