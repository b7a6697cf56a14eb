/*
 * Sets the AbsCropImage image matrix so the drawable is scaled uniformly to the padded view width
 * and pinned to the top, with any extra height falling below the view.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

public class TopCropImage extends AbsCropImage {

    public TopCropImage(Context context) {
        this(context, null);
    }

    public TopCropImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCropImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupMatrix() {

        if (getDrawable() == null) {
            return;
        }

        final int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        final int drawableWidth = getDrawable().getIntrinsicWidth();
        final int drawableHeight = getDrawable().getIntrinsicHeight();

        // Zero sizes return early, as there is nothing to fit and the ratios below would divide by
        // zero.
        if (drawableHeight == 0 || drawableWidth == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        RectF mDrawableRect, mViewRect;

        // Cross-multiplied aspect test, true when the drawable is relatively wider than the view;
        // 2000x1000 in 500x500 maps whole to 500x250 at the top.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {

            mDrawableRect = new RectF(0, 0, drawableWidth, drawableHeight);
            mViewRect = new RectF(0, 0, viewWidth,  1.0f * drawableHeight * viewWidth / drawableWidth);
        } else {
            // Otherwise only the top slice with the view's aspect is mapped, so 1000x2000 in
            // 500x500 maps (0, 0, 1000, 1000) at scale 0.5.
            mDrawableRect = new RectF(0, 0, drawableWidth, 1.0f * drawableWidth / viewWidth * viewHeight );
            mViewRect = new RectF(0, 0, viewWidth, viewHeight);
        }

        Matrix mMatrix = getImageMatrix();
        mMatrix.setRectToRect(mDrawableRect, mViewRect, Matrix.ScaleToFit.FILL);
        setImageMatrix(mMatrix);
    }
}
