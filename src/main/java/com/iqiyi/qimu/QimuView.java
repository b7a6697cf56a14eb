/*
 * Custom View that hands drawing, sizing, touch and effect handling to a SpriteManager built from
 * this view and a new Paint. Layout passes and configuration changes push the current size to the
 * manager. ACTION_UP touches are forwarded as coordinates, and addEffect and setQimuCfg pass
 * sprites or an empty marker through. Leaving the window releases the manager, while release()
 * only resets it.
 */
package com.iqiyi.qimu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import qimu.sprite.EmptyMarker;
import qimu.sprite.SpriteManager;
import qimu.sprite.SpriteSpec;

public class QimuView extends View {
    public final SpriteManager renderer;

    public QimuView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0 /* defStyle */);
    }

    public QimuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        renderer = new SpriteManager(this, new Paint());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted to a later main-thread turn so getWidth and getHeight are read after the current
        // callback instead of during it.
        post(new Runnable() {
            @Override
            public void run() {
                getRenderer(QimuView.this).setSize(getWidth(), getHeight());
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderer != null) {
            renderer.release();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) {
            renderer.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size comes from the layout bounds, e.g. left 0 and right 1080 gives width 1080.
        renderer.onSizeChanged(right - left, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up position reaches the manager, so a tap is reported once, where it
        // ends.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX(), y = event.getY();
            renderer.onTouch(x, y);
        }
        // Returning true for ACTION_DOWN as well keeps the gesture's later events, including
        // ACTION_UP, coming to this view.
        return true;
    }

    public void addEffect(SpriteSpec effectSpec) {
        renderer.addSprite(effectSpec);
    }

    public void release() {
        if (renderer != null) {
            renderer.reset();
        }
    }

    public void setQimuCfg(EmptyMarker qimuCfg) {
        if (renderer != null) {
            renderer.onEmpty(qimuCfg);
        }
    }

    // getter
    public static SpriteManager getRenderer(QimuView v) {
        return v.renderer;
    }
}
