/*
 * Scales the image to the padded view area and pins it to the bottom edge, cropping the top of a
 * relatively taller image. setupMatrix maps a source rect onto a destination rect and is rerun by
 * the base class.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

public class BottomCropImage extends AbsCropImage {
    public BottomCropImage(Context context) {
        this(context, null);
    }

    public BottomCropImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomCropImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupMatrix() {
        if (getDrawable() == null) {
            return;
        }

        int dw = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int dh = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int sw = getDrawable().getIntrinsicWidth();
        int sh = getDrawable().getIntrinsicHeight();
        if (sw == 0 || sh == 0 || dw == 0 || dh == 0) {
            return;
        }

        RectF src;
        RectF dst;

        // Cross-multiplied aspect check: a 200x100 image in a 100x100 view is fitted to the width
        // and fills y 50 to 100; a 100x200 image has its rows 100 to 200 fill the view.
        if (sw * dh > sh * dw) {
            src = new RectF(0, 0, sw, sh);
            dst = new RectF(0, dh - sh * 1.0f * dw / sw, dw, dh);
        } else {
            src = new RectF(0, sh - 1.0f *sw / dw * dh, sw, sh);
            dst = new RectF(0, 0, dw, dh);
        }

        Matrix m = getImageMatrix();

        m.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        setImageMatrix(m);
    }
}
