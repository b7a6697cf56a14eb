/*
 * Draws a left-hand share of a bitmap, set by percent, stretched over the same share of the view's
 * width and its full height. The source and destination rects are cached and rebuilt on the next
 * draw after the bitmap, percent or size changes.
 */
package com.iqiyi.ishow.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.ishow.liveroom.R;

public class ProfileProgressView extends View {
    public Bitmap bitmap;
    public float percent = 0.0f;
    public int height;
    public int width;
    public Rect srcRect;
    public Rect dstRect;

    public ProfileProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A percent outside (0, 1] draws nothing; the initial 0 leaves the view blank until
        // setPercent.
        if (!(percent > 0 && percent <= 1)) {
            return;
        }
        if (srcRect == null) {
            // For example, a 200 px wide bitmap at percent 0.4 gives a source 80 px wide. A 300 px
            // wide view gives a destination 120 px wide.
            srcRect = new Rect(0, 0, (int) (bitmap.getWidth() * percent), bitmap.getHeight());
        }
        if (dstRect == null) {
            dstRect = new Rect(0, 0, (int) (width * percent), height);
        }
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Only the destination depends on the view's size, so the source rect is kept.
        dstRect = null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        srcRect = null;
        postInvalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        srcRect = null;
        dstRect = null;
        postInvalidate();
    }

    public ProfileProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmap();
    }

    public final void loadBitmap() {
        // Both constructors load this default bitmap; setBitmap replaces it.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_profile_charm_leve_progress);
    }
}
