package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.widget.CropConfig;
import app.widget.PinchZoomHelper;

/**
 * The crop page's image: the bitmap is dragged and pinched under a centred viewport of the
 * configured ratio (PinchZoomHelper keeps it covering the viewport), the rest is dimmed, and
 * crop() returns what the viewport shows.
 */
public class CropView extends ImageView {
    public final CropConfig config;
    public final PinchZoomHelper touchManager;
    public final Matrix transform = new Matrix();
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint overlayPaint = new Paint();
    public Bitmap bitmap;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = CropConfig.fromAttributes(context, attrs);
        touchManager = new PinchZoomHelper(2, config);
        overlayPaint.setColor(config.getOverlayColor());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetTouchManager();
        invalidate();
    }

    public void setViewportRatio(float ratio) {
        config.setViewportRatio(ratio);
        resetTouchManager();
        invalidate();
    }

    public int getViewportWidth() {
        return touchManager.viewWidth;
    }

    public int getViewportHeight() {
        return touchManager.viewHeight;
    }

    public void resetTouchManager() {
        int width = bitmap == null ? 0 : bitmap.getWidth();
        int height = bitmap == null ? 0 : bitmap.getHeight();
        touchManager.onSizeChanged(width, height, getWidth(), getHeight());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetTouchManager();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchManager.onEvent(event);
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        transform.reset();
        touchManager.applyTo(transform);
        canvas.drawBitmap(bitmap, transform, bitmapPaint);
        float left = (getWidth() - getViewportWidth()) / 2f;
        float top = (getHeight() - getViewportHeight()) / 2f;
        canvas.drawRect(0, 0, getWidth(), top, overlayPaint);
        canvas.drawRect(0, top + getViewportHeight(), getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, top, left, top + getViewportHeight(), overlayPaint);
        canvas.drawRect(left + getViewportWidth(), top, getWidth(), top + getViewportHeight(), overlayPaint);
    }

    /**
     * The part of the image inside the viewport, at the viewport's size; null without an image.
     */
    public Bitmap crop() {
        if (bitmap == null || getViewportWidth() <= 0 || getViewportHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(getViewportWidth(), getViewportHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-(getWidth() - getViewportWidth()) / 2f, -(getHeight() - getViewportHeight()) / 2f);
        transform.reset();
        touchManager.applyTo(transform);
        canvas.drawBitmap(bitmap, transform, bitmapPaint);
        return result;
    }
}
