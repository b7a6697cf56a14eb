/*
 * ViewPager with a lock flag and guarded touch handling. While locked, touches are neither
 * intercepted nor consumed. An IllegalArgumentException thrown from ViewPager's own touch handling
 * is printed and treated as unhandled instead of propagating.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {

    public boolean locked = false;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Short-circuit: when locked, super.onTouchEvent is not called at all, so the pager
            // keeps no drag state from the event.
            return !locked && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setLocked(boolean t) {
        locked = t;
    }
}
