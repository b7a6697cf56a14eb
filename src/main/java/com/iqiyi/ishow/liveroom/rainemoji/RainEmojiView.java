/*
 * Draws a number of copies of one bitmap falling from above the top edge. Each onDraw moves every
 * item by its own per-frame step and requests another frame while any item is still at or above
 * the bottom edge. When all items have passed the bottom, the copies are recycled and the listener
 * receives the item count.
 */
package com.iqiyi.ishow.liveroom.rainemoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import bitmap.BitmapInfo;
import app.widget.DensityUtils;

public class RainEmojiView extends View {
    public Paint paint;
    public Matrix matrix;
    public boolean falling;
    /**
     * Each BitmapInfo uses width as the horizontal step and height as the vertical step per frame,
     * not as sizes.
     */
    public List<BitmapInfo> items;
    public Random random;
    public OnDismissListener dismissListener;

    public RainEmojiView(Context context) {
        this(context, null);
    }

    public RainEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        matrix = new Matrix();
        random = new Random();
        items = new ArrayList<>();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * minSize, converted from dp to px, becomes the smallest vertical step, and floatRate is the
     * extra range as a percentage. Example: 10 dp at density 3 is 30 px; a rate of 50 gives a
     * range of 15, so steps fall between 30 and 45 px per frame.
     */
    public final void addItems(int count, int minSize, float floatRate, Bitmap bitmap) {
        if (items == null) {
            items = new ArrayList<>();
        }
        int size = DensityUtils.dpToPx(getContext(), minSize);
        int sizeRange = Math.round(size * floatRate / 100);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < count; i++) {
            // random start above the screen, small horizontal drift, random fall speed and scale
            BitmapInfo info = new BitmapInfo();
            // Each item gets its own copy so it can be recycled alone; ARGB_8888 is used when the
            // source has no config.
            info.bitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            // x lies in [100, width - 100); nextInt throws unless the screen is wider than 200 px.
            info.x = random.nextInt(width-200)+100;
            info.y = -random.nextInt(height);
            info.width = random.nextInt(4) - 2;
            info.height = random.nextInt(sizeRange + 1) + size;
            // Scale is picked from 0.50 to 1.00 in steps of 0.01.
            info.scale = (random.nextInt(51) + 50) / 100f;
            items.add(info);
        }
    }

    public final void recycleItems() {
        // The count is taken before clearing, so the listener gets the number of items that fell.
        int count = items == null ? 0 : items.size();
        if (items != null && items.size() > 0) {
            for (BitmapInfo item : items) {
                if (!item.bitmap.isRecycled()) {
                    item.bitmap.recycle();
                }
            }
            items.clear();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this, count);
        }
    }

    public void startRain(int count, int size, float sizeRate, Bitmap bitmap) {
        // For invalid input the listener is called at once, passing count, so the owner can
        // release what it reserved.
        if (count > 0 && size > 0 && bitmap != null) {
            falling = true;
            addItems(count, size, sizeRate, bitmap);
            postInvalidate();
        } else if (dismissListener != null) {
            dismissListener.onDismiss(this, count);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (falling) {
            boolean haveDraw = false;
            for (int i = 0; i < items.size(); i++) {
                matrix.reset();
                matrix.setScale(items.get(i).scale, items.get(i).scale);
                items.get(i).x = items.get(i).x + items.get(i).width;
                items.get(i).y = items.get(i).y + items.get(i).height;
                // y is the item's top edge, so it counts as visible until its top passes the
                // bottom edge.
                if (items.get(i).y <= getHeight()) {
                    haveDraw = true;
                }
                matrix.postTranslate(items.get(i).x, items.get(i).y);
                canvas.drawBitmap(items.get(i).bitmap, matrix, paint);
            }
            if (haveDraw) {
                postInvalidate();
            } else { //都下落后，清理内存，清空列表
                recycleItems();
            }
        }
    }

    public interface OnDismissListener {
        void onDismiss(View rainEmojiView, int count);
    }
}
