/*
 * Image view that clips its drawing to a rounded rectangle whose corner radii scale with its size,
 * and that can force its height to a ratio of the measured width. onMeasure fills the rectangle
 * that onDraw turns into the clip path, so a measure pass must come before drawing.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.widget.R;

public class RoundRectImageView extends ImageView {

    /**
     * Custom ratio, setting it to a non-positive value disables it
     */
    private float mRatio = 1.f;

    private Path mPath = null;

    private RectF mRectF = null;

    public RoundRectImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.KeepRatioImageView, 0, 0);
        try {
            // Only this constructor reads the ratio attribute, with a default of 0, so without the
            // attribute the ratio is disabled; the other constructors keep the initial ratio of 1.
            mRatio = a.getFloat(R.styleable.KeepRatioImageView_ratio, 0.f);
        } finally {
            a.recycle();
        }
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init() {
        // Forces software rendering for this view, so the clipPath call in onDraw is carried out
        // by the software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPath = new Path();
        mRectF = new RectF();

    }

    @Override
    public void onDraw(Canvas canvas) {
        mPath.reset();
        // Each radius is a thirteenth of its side; for example, a 260x130 view gets a 20px
        // horizontal and a 10px vertical corner radius.
        mPath.addRoundRect(mRectF, (float) getWidth() / 13, (float) getHeight() / 13, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMesureSpec, int heightMeasureSpec) {
        if (mRatio > 0.0f) {
            int widthSize = MeasureSpec.getSize(widthMesureSpec);
            // Height follows width alone and ignores the height spec; for example, a width of 300
            // with ratio 0.5 measures 300x150.
            setMeasuredDimension(widthSize, (int) (widthSize * mRatio));
        } else {
            super.onMeasure(widthMesureSpec, heightMeasureSpec);
        }
        mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
