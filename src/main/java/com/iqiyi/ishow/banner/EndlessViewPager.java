/*
 * A ViewPager that reports touches to an optional TouchEventHandler before handling them normally.
 * Every dispatched event goes to dispatchTouchEvent, and every intercept check goes to
 * handleTouch.
 */
package com.iqiyi.ishow.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.banner.TouchEventHandler;

public class EndlessViewPager extends ViewPager {

    public TouchEventHandler callback;

    public EndlessViewPager(Context context) {
        super(context);
    }

    public EndlessViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != callback) {
            callback.dispatchTouchEvent(ev);
        }
        // The callback cannot consume the event, so the pager's own dispatch result is returned.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != callback) {
            callback.handleTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Passing null detaches the callback, since both hooks check for it.
     */
    public void setCallback(TouchEventHandler callback) {
        this.callback = callback;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

}
