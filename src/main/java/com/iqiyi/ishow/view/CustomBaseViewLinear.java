/*
 * Abstract LinearLayout base that inflates a subclass layout into itself during construction and
 * then calls initViews. It also offers small helpers for Handler posting and visibility. A
 * subclass returns -1 from getLayoutResourceId to skip both inflation and initViews.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.log10.DrawableUtils;

public abstract class CustomBaseViewLinear extends LinearLayout {
    public LayoutInflater inflater;

    public CustomBaseViewLinear(Context context) {
        this(context, null);
    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public abstract int getLayoutResourceId();

    public abstract void initViews();

    public CustomBaseViewLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        try {
            // getLayoutResourceId and initViews run inside this superclass constructor, before the
            // subclass's own field initialisers. They must not rely on subclass fields set in
            // declarations, and values they assign to such fields can be overwritten afterwards.
            if (getLayoutResourceId() != -1) {
                inflater.inflate(getLayoutResourceId(), this, true);
                initViews();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * @param handler  handler
     * @param runnable runnable
     * @param delay    delayTime
     */
    public void postDelayedRunnable(Handler handler, Runnable runnable, long delay) {
        if (handler != null) {
            if (runnable != null) {
                // Clearing earlier posts of the same runnable means repeated calls leave only the
                // latest one pending; a null handler does nothing.
                handler.removeCallbacks(runnable);
            }
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * @param handler  handler
     * @param runnable runnable
     */
    public void removeRunnable(Handler handler, Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void setViewVisible(View view, boolean visible) {
        DrawableUtils.setVisibilityCompat(view, visible);
    }

    public void setViewVisibility(View view, int visibility) {
        DrawableUtils.setVisibility(view, visibility);
    }
}
