/*
 * Image span that centers its bitmap vertically in the line and shifts it right by leftPadding,
 * counting that padding in the span's width.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

   public Context context;
   public int leftPadding;

    public CenteredImageSpan(Context context,Bitmap b,int verticalAlignment,int padding) {
        super(context,b,verticalAlignment);
        this.context=context;
        this.leftPadding=padding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
       Drawable d=getDrawable();
       canvas.save();
       // With top 0, bottom 60 and a 40 px image, transY is (60 - 40) / 2 + 0 = 10, leaving 10 px
       // above and below.
       int transY=(bottom-top-d.getBounds().bottom)/2+top;
       canvas.translate(x,transY);
       d.draw(canvas);
       canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable=super.getDrawable();
        // Bounds are reset on each call; the left edge at leftPadding draws the image after the
        // gap, and right gives width plus padding.
        drawable.setBounds(leftPadding,0,drawable.getIntrinsicWidth()+leftPadding,drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,  Paint.FontMetricsInt fm) {
        Drawable drawable=getDrawable();
        Rect rect=drawable.getBounds();
        if(fm!=null){
            Paint.FontMetricsInt fmPaint=paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int imageHeight = rect.bottom - rect.top;
            // For a 40 px image and a 20 px font, ascent is -25 and descent 15, so the line is as
            // tall as the image and raised by a quarter of the font height.
            fm.top=fm.ascent=-(imageHeight/2+fontHeight/4);
            fm.descent=fm.bottom=(imageHeight/2-fontHeight/4);
        }
        // The advance includes leftPadding.
        return rect.right;
    }
}
