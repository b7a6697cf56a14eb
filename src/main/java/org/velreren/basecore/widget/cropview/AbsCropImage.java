/*
 * Keeps the image view in matrix scale mode and has the subclass rebuild the image matrix through
 * setupMatrix after each size change and after each bitmap, drawable or resource is set.
 * Subclasses decide where the image sits; this class only decides when that runs.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class AbsCropImage extends AppCompatImageView {

    public AbsCropImage(Context context) {
        this(context, null);
    }

    public AbsCropImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCropImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        super.setScaleType(ScaleType.MATRIX);

    }



    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    /**
     * Any requested scale type is replaced by MATRIX, because ImageView only applies the image
     * matrix in that mode.
     */
    @Override
    public final void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    public abstract void setupMatrix();

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupMatrix();

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setupMatrix();

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setupMatrix();

    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setupMatrix();

    }
}
