/*
 * Draws its text inside a filled rounded rectangle and fixes the line height to a set value.
 * Layout calls getSize first, which measures the text and stores the full width in mSize. draw
 * then uses that stored width for the rectangle's right edge, so it depends on getSize having run
 * for the same text. chooseHeight adjusts the font metrics so the line spans exactly mHeight
 * pixels.
 */
package org.velreren.basecore.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;

import device.DisplayUtils;

public class RadiusBackgroundSpan extends ReplacementSpan implements LineHeightSpan {
    private int mSize;
    private int mHeight;
    private int mMarginLeft;
    private final int mRadius;
    private final int mColor;
    private final int mTextColor;
    private final int marginCenter;

    public RadiusBackgroundSpan(int height, int color, int radius, int marginCenter) {
        // Uses a 6dp left margin and a fixed text colour by default.
        this(height, color, radius, marginCenter, DisplayUtils.dip2px(6.0f), -39373);
    }

    public RadiusBackgroundSpan(int height, int color, int radius, int marginCenter, int marginLeft, int textColor) {

        mHeight = height;

        mMarginLeft = marginLeft;
        mColor = color;
        mTextColor = textColor;
        mRadius = radius;
        this.marginCenter = marginCenter;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Text width plus the radius on each side plus the left margin; for example, width 40,
        // radius 8 and margin 12 give 40 + 16 + 12 = 68.
        mSize = (int) (paint.measureText(text, start, end) + mRadius * 2) + mMarginLeft;
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int granularity = DisplayUtils.dip2px(3.5f);
        // The box runs from the left margin to x + mSize. Vertically it covers ascent to descent,
        // moved up by marginCenter and padded by 3.5dp above and below.
        RectF rect = new RectF(x + mMarginLeft, y + paint.ascent() - marginCenter - granularity, mSize + x,
                y + paint.descent() - marginCenter + granularity);
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        paint.setColor(mTextColor);
        // The text starts one radius inside the box, and its baseline is raised by marginCenter to
        // match the box.
        canvas.drawText(text, start, end, x + mMarginLeft + mRadius, y - marginCenter, paint);
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int originDescent = fm.descent;
        int originAscent = fm.ascent;
        // If the descent alone is taller than mHeight, the line keeps only a descent of mHeight
        // and gets zero ascent and top.
        if (originDescent > mHeight) {
            fm.descent = Math.min(mHeight, originDescent);
            fm.bottom = fm.descent;
            fm.ascent = 0;
            fm.top = 0;
        } else if (originDescent - originAscent > mHeight) {
            fm.descent = originDescent;
            fm.bottom = originDescent;
            fm.ascent = originDescent - mHeight;
            fm.top = fm.ascent;
        } else if (fm.bottom - originAscent > mHeight) {
            fm.ascent = originAscent;
            fm.top = originAscent;
            fm.bottom = originAscent + mHeight;
        } else if (fm.bottom - fm.top > mHeight) {
            fm.top = fm.bottom - mHeight;
        } else {
            // The line is too short, so it grows on both sides and the top takes the odd pixel.
            // For example, mHeight 40 with top -30 and bottom 5 gives need 5, so top becomes -33
            // and bottom becomes 7.
            int need = mHeight - (fm.bottom - fm.top);
            fm.top = (int) (fm.top - Math.ceil(need / 2f));
            fm.bottom = (int) (fm.bottom + Math.floor(need / 2f));
            fm.ascent = fm.top;
            fm.descent = fm.bottom;
        }
    }
}
