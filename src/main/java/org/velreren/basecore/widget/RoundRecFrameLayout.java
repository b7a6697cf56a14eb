/*
 * Clips the children and the view's own drawing to a rounded rectangle. Everything is drawn into
 * an offscreen layer, which is then masked with a cached white rounded-rectangle bitmap using
 * DST_IN. The radius comes from the radius attribute or defaults to 10dp. draw opens the single
 * layer and sets a flag so that dispatchDraw, which runs inside it, adds no second layer;
 * dispatchDraw masks on its own only when reached without draw.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.widget.DensityUtils;

import org.velreren.widget.R;

public class RoundRecFrameLayout extends FrameLayout {
    private Bitmap mMaskBitmap;
    private float mRadius = DensityUtils.dpToPx(10.0F);
    private Paint mPaint;
    /**
     * Set on the first draw and never cleared, so from then on dispatchDraw relies on the layer
     * opened by draw.
     */
    private boolean mHaveSaveLayer;

    public RoundRecFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray localTypedAray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundRecFrameLayout, defStyleAttr, 0);
        if(localTypedAray.hasValue(R.styleable.RoundRecFrameLayout_radius)){
            mRadius = localTypedAray.getDimension(R.styleable.RoundRecFrameLayout_radius, DensityUtils.dpToPx(10.0F));
        }
        localTypedAray.recycle();
        init();
    }


    private void init() {
        mPaint = new Paint();
    }

    private void clipCanvas(Canvas canvas) {
        // The mask is rebuilt only when it is missing or its size differs from the view, so a
        // resize yields a fresh mask on the next draw.
        if (mMaskBitmap == null || mMaskBitmap.getWidth() != getWidth()
                || mMaskBitmap.getHeight() != getHeight()) {
            createMaskBitmap();
        }
        mPaint.setAntiAlias(true);
        // DST_IN keeps the layer's pixels only where the mask is opaque, so the corners outside
        // the rounded shape become transparent before the layer is restored onto the canvas.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mMaskBitmap, 0f, 0f, mPaint);
    }

    private Bitmap createMaskBitmap() {
        mMaskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mMaskBitmap);

        // The radius is capped at half the shorter side; for example, a 100x40 view with a 30px
        // radius gets 20, so its ends form full semicircles.
        float radius = Math.min(Math.min(getWidth(), getHeight()) * 0.5f, mRadius);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);

        return mMaskBitmap;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mHaveSaveLayer) {
            super.dispatchDraw(canvas);
        } else {
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas
                    .ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            clipCanvas(canvas);
            canvas.restoreToCount(count);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        mHaveSaveLayer = true;
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas
                .ALL_SAVE_FLAG);
        super.draw(canvas);
        clipCanvas(canvas);
        canvas.restoreToCount(count);
    }

}
