/*
 * ViewPager whose finger swiping is controlled by noScroll, which starts true. While noScroll is
 * set, both touch callbacks return false, so the pager neither intercepts nor consumes gestures
 * and they pass on to other views. Page changes made through code still go through ViewPager.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Use viewPager, but don't allow slide
 */
public class BanSlideViewPager extends ViewPager {


    public boolean noScroll = true;

    public BanSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }


    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

}
