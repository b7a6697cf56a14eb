/*
 * Lazily builds two shared text paints on first request: one anti-aliased, and one also
 * bitmap-filtered with a 3.5 stroke width. Every caller gets the same object, so a setting one
 * caller changes is seen by the next.
 */
package app.bubble;

import android.graphics.Paint;
import android.text.TextPaint;

public class TextPaints {
    public static Paint textPaint;
    public static TextPaint strokeTextPaint;

    public static Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        return textPaint;
    }

    public static TextPaint getStrokeTextPaint() {
        if (strokeTextPaint == null) {
            strokeTextPaint = new TextPaint();
            strokeTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            strokeTextPaint.setStrokeWidth(3.5f);
        }
        return strokeTextPaint;
    }
}
