/*
 * Provides a ViewPager whose swipe paging is off by default. Both touch handlers defer to
 * ViewPager only while scanScrollEnabled is true, and setScanScroll changes that flag at runtime.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public boolean scanScrollEnabled = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(arg0);
        } else {
            // Returning false leaves the gesture to child views and parents, so pages can then
            // change only through code such as setCurrentItem.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (scanScrollEnabled) {
            return super.onTouchEvent(arg0);
        } else {
            return false;
        }
    }

    /**
     * 设置页面之间的滑动
     *
     * @param enabled boolean  true 启动滑动 false 关闭滑动
     */
    public void setScanScroll(boolean enabled) {
        this.scanScrollEnabled = enabled;
    }
}
