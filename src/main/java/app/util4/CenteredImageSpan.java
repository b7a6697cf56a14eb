/*
 * An ImageSpan that vertically centres its drawable on the line. draw shifts the drawable down by
 * half the free space between top and bottom. getSize rewrites the font metrics around the
 * drawable's height so the line is tall enough to hold it.
 */
package app.util4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Example: top 0, bottom 60 and a drawable bottom of 40 give (60-40)/2+0 = 10, leaving 10
        // px above and below.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: font height 40 and drawable height 30 give centerY 10 and half height 15,
            // so ascent -25 and descent 5. The line then spans 30 px, centred 10 px above the
            // baseline.
            int centerY = fontHeight / 4;
            int halfDrHeight = drHeight / 2;

            //用于设置字体的显示方式
            //获取字体的字符串的上下左右几个边界（距离baseline中心位置）（以下为相对位置）
            //上边界负数 下边界正数 左负 右正
            fm.ascent = -(halfDrHeight + centerY);
            fm.descent = halfDrHeight - centerY;
            //上（相对centerY） 下 左 右（线的两边）分别预留多少大小
            fm.top = fm.ascent;
            fm.bottom = halfDrHeight - centerY;
        }
        // The span's width is the drawable's right bound, which equals its width when the bounds
        // start at 0.
        return rect.right;
    }

}
