/*
 * Draws outlined text by drawing it twice at the same top y: first with a 3px stroke paint copied
 * from the given paint, then filled with the given paint, so the fill lies over the outline. The y
 * argument is the top of the text, and the baseline is y plus -ascent.
 */
package chatline;

import android.graphics.Paint;
import android.text.TextPaint;

import qimu.sprite.DrawContext;

public class OutlinedTextDrawer {
    public static void drawOutlinedText(DrawContext canvas, Paint paint, String text, int x, int y, int nicknameColor, int strokeColor) {
        if (text == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float y2 = 0 - fontMetrics.ascent;

        TextPaint paintStroke = new TextPaint();
        paintStroke.setTextSize(paint.getTextSize());
        paintStroke.setTypeface(paint.getTypeface());
        paintStroke.setFlags(paint.getFlags());
        paintStroke.setAlpha(paint.getAlpha());
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(strokeColor);//描边颜色
        paintStroke.setStrokeWidth(3);//描边宽度

        // center the stroke text over the filled text
        float shiftX = paint.measureText(text) - paintStroke.measureText(text);
        float xAlign = x + shiftX / 2;
        canvas.drawText(text, xAlign, y + y2, paintStroke);

        // Sets the caller's paint color, so that paint keeps the fill color after the call.
        paint.setColor(nicknameColor);
        canvas.drawText(text, x, y + y2, paint);
    }
}
