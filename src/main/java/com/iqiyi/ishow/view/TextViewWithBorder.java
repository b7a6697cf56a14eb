/*
 * A TextView that draws a rounded rectangle around itself after its text, using the current text
 * color, a 1dp stroke and a 2.5dp corner radius. It also forces zero vertical padding and gives
 * unset horizontal padding a 5dp default.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewWithBorder extends TextView {

    public Paint paint = new Paint();
    public int borderWidth;
    public int cornerRadius;
    public RectF borderRect;

    public TextViewWithBorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // 1dp border width and 2.5dp corner radius, converted to pixels
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, displayMetrics);

        borderRect = new RectF();

        int left, right;
        left = getPaddingLeft();
        right = getPaddingRight();

        // unset horizontal paddings default to 5dp
        if (left == 0) {
            left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        }
        if (right == 0) {
            right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        }

        // Top and bottom padding are forced to zero, which overrides any vertical padding from
        // XML.
        setPadding(left, 0, right, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first, so the border sits on top of it.
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderWidth);
        // The border tracks the text color, including state-dependent colors.
        paint.setColor(getCurrentTextColor());

        // A stroke is centered on its path, so insetting by half the width keeps the outer edge
        // inside the view. For example, with a 3px stroke and a width of 100, left is 1.5 and
        // right is 97.
        borderRect.left = borderRect.top = borderWidth * 0.5f;
        borderRect.right = getMeasuredWidth() - borderWidth;
        borderRect.bottom = getMeasuredHeight() - borderWidth;

        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
    }
}
