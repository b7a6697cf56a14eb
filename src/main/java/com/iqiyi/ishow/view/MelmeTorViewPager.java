package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (while its page is being edited); pages still turn
 * through setCurrentItem.
 */
public class MelmeTorViewPager extends ViewPager {
    public boolean pagingEnabled = true;

    public MelmeTorViewPager(Context context) {
        super(context);
    }

    public MelmeTorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
