/*
 * Image view that sizes itself to a width:height ratio and mode read from XML attributes, and can
 * draw a shared icon over its bottom-right corner. The constructor reads the ratio and mode,
 * onMeasure turns one measured side into the other, and onDraw adds the icon on top of the normal
 * image when isHight is set.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iqiyi.ishow.liveroom.R;

public class MelmetorImageView extends ImageView {


    public float widthRatio = 16f;

    public float heightRatio = 9f;

    public int minStyle;

    public Boolean isHight = false;
    public Paint paint;
    /**
     * Static, so every instance shares one bitmap, and each constructor decodes it again and
     * replaces the reference.
     */
    public static Bitmap icon;
    public MelmetorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each value is read as an int from the namespace named by the string resource; the
        // defaults of 9 high and 16 wide give 16:9.
        heightRatio = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "pheight", 9);
        widthRatio = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "pwidth", 16);
        minStyle = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "minstyle", 0);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_h);
        paint = new Paint();


    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isHight) {
            if (!icon.isRecycled()) {
                // Aligns the icon's right and bottom edges with the view's; a 200x100 view with a
                // 30x20 icon draws it at (170, 80).
                canvas.drawBitmap(icon, getWidth() - icon.getWidth(), getHeight() - icon.getHeight(), paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mode 0 takes the width from the spec and derives the height, so a width of 320 at 16:9
        // gives 320 * 9 / 16 = 180.
        if (minStyle == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightRatio / widthRatio);
            setMeasuredDimension(width, height);
        } else if (minStyle == 1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Mode 1 rebuilds the larger spec side from the smaller one; 400x100 at 16:9 becomes
            // 100 * 16 / 9 = 177 wide by 100 high.
            if (width > height) {
                width = (int) (height * widthRatio / heightRatio);
            } else {
                height = (int) (width * heightRatio / widthRatio);
            }
            setMeasuredDimension(width, height);
        } else if (minStyle == 2) {
            // Mode 2 is the reverse of mode 0: the height comes from the spec and the width from
            // the ratio.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = (int) (height * widthRatio / heightRatio);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Switches the corner icon on or off and asks for a new layout pass.
     */
    public void setIsHight(boolean aBoolean) {
        isHight = aBoolean;
        requestLayout();
    }
}
