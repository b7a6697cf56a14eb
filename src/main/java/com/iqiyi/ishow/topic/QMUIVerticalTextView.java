/*
 * Lays text out top to bottom in columns that run from right to left, and falls back to plain
 * TextView behaviour when vertical mode is off. onMeasure walks the text by code point, starts a
 * new column when the next glyph would pass the available height, and stores each column's width,
 * its end index and the column count. onDraw reads those fields to place each glyph, so it depends
 * on a measure having run for the current text. CJK, kana and Hangul glyphs stand upright, and all
 * other code points are rotated a quarter turn.
 */
package com.iqiyi.ishow.topic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class QMUIVerticalTextView extends AppCompatTextView {

    /**
     * The char index at which each column ends. After drawing a glyph that starts at or past this
     * index, onDraw moves to the next column.
     */
    public int[] lineEnds;
    /**
     * The widest glyph in each column, in pixels, which is also the width that column takes.
     */
    public float[] lineWidths;
    public int lineCount;
    public boolean verticalMode = true;

    public QMUIVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QMUIVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {

    }

    // code points drawn upright; everything else is rotated by 90 degrees
    public static boolean isCjkCodePoint(int codePoint) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);

        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || block == Character.UnicodeBlock.HANGUL_JAMO
                || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onDraw(Canvas canvas) {
        if (!verticalMode) {
            super.onDraw(canvas);
            return;
        }
        // Zero when the text is empty or no vertical measure has run yet.
        if (lineCount == 0) {
            return;
        }
        final TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        char[] chars = getText().toString().toCharArray();
        canvas.save();
        // Drawing starts at the right padding edge, with x at the left side of the first column.
        float lineX = getWidth() - getPaddingRight() - lineWidths[0];
        float lineY = getPaddingTop();
        int line = 0;
        for (int i = 0; i < chars.length; ) {
            int codePoint = Character.codePointAt(chars, i);
            int codePointCharCount = Character.charCount(codePoint);
            // treat things like ((, ), and various others like [], =, .... as rotation
            boolean needRot = (codePoint < 127) || !isCjkCodePoint(codePoint);

            int restoreCount = canvas.save();
            float drawY;
            if (needRot) {
                canvas.rotate(90, lineX, lineY);
                // In the rotated frame this centres the glyph's full font height (bottom - top)
                // within the column width and raises the baseline by the descent.
                drawY = lineY - (lineWidths[line] - (fmi.bottom - fmi.top)) / 2.0f - fmi.descent;
            } else {
                // lineY will increase by (fmi.descent - fmi.ascent)
                drawY = lineY - fmi.ascent;
            }
            canvas.drawText(chars, i, codePointCharCount, lineX, drawY, textPaint);
            canvas.restoreToCount(restoreCount);

            i += codePointCharCount;
            boolean lineChanged = i < chars.length;
            if (lineChanged) {
                // The glyph just drawn started at i - codePointCharCount, and once it reaches the
                // column's recorded end the next glyph opens a new column. If no further column
                // was measured, drawing continues in the last one.
                lineChanged = (i - codePointCharCount + 1) > lineEnds[line];
                if (lineChanged) {
                    if (line + 1 < lineWidths.length) {
                        line++;
                        // The next column sits further left by its own width scaled by the line
                        // spacing multiplier plus the extra spacing, which matches the gaps added
                        // in onMeasure.
                        lineX -= (lineWidths[line] * getLineSpacingMultiplier()) + getLineSpacingExtra();
                        lineY = getPaddingTop();
                    } else {
                        lineChanged = false;
                    }
                }
                if (!lineChanged) {
                    if (needRot) {
                        // Rotated glyphs advance by their text width, and upright ones by the font
                        // height.
                        lineY += textPaint.measureText(chars, i - codePointCharCount, codePointCharCount);
                    } else {
                        lineY += fmi.descent - fmi.ascent;
                    }
                }
            }
        }
        canvas.restore();
    }

    @SuppressLint("DrawAllocation")
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!verticalMode) {
            return;
        }
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float width = getPaddingLeft() + getPaddingRight();
        float height = getPaddingTop() + getPaddingBottom();
        char[] chars = getText().toString().toCharArray();
        final Paint textPaint = getPaint();
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Columns may grow down to this bottom, and with an UNSPECIFIED height a column never
        // breaks.
        int maxLineBottom = (heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSize) - getPaddingBottom();
        float lineY = getPaddingTop();
        lineCount = 0;
        float maxLineY = lineY;
        // There is at most one column per char, so chars.length + 1 slots always suffice.
        lineWidths = new float[chars.length + 1];
        lineEnds = new int[chars.length + 1];
        boolean lineChanged;
        int codePointCharCount = 1;
        for (int i = 0; i < chars.length; ) {
            int codePoint = Character.codePointAt(chars, i);
            codePointCharCount = Character.charCount(codePoint);
            float widthOfText;
            float heightOfText;
            // Rotated glyphs swap the two measures: the column needs the font height across and
            // the glyph's advance down.
            boolean needRot = !isCjkCodePoint(codePoint);
            if (needRot) {
                widthOfText = fmi.descent - fmi.ascent;
                heightOfText = textPaint.measureText(chars, i, codePointCharCount);
            } else {
                widthOfText = textPaint.measureText(chars, i, codePointCharCount);
                heightOfText = fmi.descent - fmi.ascent;
            }

            // The first glyph never breaks, so every column holds at least one glyph. Example:
            // with top padding 0, a height limit of 100 and a font height of 30, three upright
            // glyphs reach lineY 90 and the fourth would end at 120. That glyph therefore starts
            // column 1 at lineY 30, and lineEnds[0] becomes 2.
            lineChanged = (lineY + heightOfText > maxLineBottom) && (i > 0);
            if (lineChanged) {
                maxLineY = (maxLineY < lineY) ? lineY : maxLineY;
                // resetting lineY
                lineY = getPaddingTop();
                lineY += heightOfText;
                lineEnds[lineCount] = i - codePointCharCount;
                lineCount++;
                width += lineWidths[lineCount - 1];
            } else {
                lineY += heightOfText;
                maxLineY = (maxLineY < lineY) ? lineY : maxLineY;
            }
            lineWidths[lineCount] = (lineWidths[lineCount] < widthOfText) ? widthOfText : lineWidths[lineCount];
            i += codePointCharCount;
            // After the last glyph, the current column's width and the tallest column's bottom
            // complete the content size.
            if (i >= chars.length) {
                width += lineWidths[lineCount];
                height = maxLineY + getPaddingBottom();
            }
        }
        // Counts the final column, which ends at the start of the last code point.
        if (chars.length > 0) {
            lineCount++;
            lineEnds[lineCount - 1] = chars.length - codePointCharCount;
        }
        if (lineCount > 1) {
            for (int i = 0; i < lineCount - 1; i++) {
                // Each gap between columns adds the width scaled by (multiplier - 1) plus the
                // extra spacing, since the base widths were already counted.
                width += (lineWidths[i] * (getLineSpacingMultiplier() - 1)) + getLineSpacingExtra();
            }
        }
        // EXACTLY takes the spec size, AT_MOST caps the content size, and UNSPECIFIED keeps it.
        height = (heightMode == MeasureSpec.EXACTLY) ? heightSize : ((heightMode == MeasureSpec.AT_MOST) ? Math.min(height, heightSize) : height);
        width = (widthMode == MeasureSpec.EXACTLY) ? widthSize : ((widthMode == MeasureSpec.AT_MOST) ? Math.min(width, widthSize) : width);
        setMeasuredDimension((int) width, (int) height);
    }

    public void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
        // Re-measures so the column data, or the plain TextView size, matches the new mode.
        requestLayout();
    }
}
