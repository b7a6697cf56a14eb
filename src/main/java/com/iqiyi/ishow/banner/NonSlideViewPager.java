/*
 * A ViewPager that never follows the finger. onTouchEvent consumes every event without passing it
 * on, and onInterceptTouchEvent takes a gesture away from children once it has moved horizontally
 * by at least touchSlop. Pages therefore change only through code.
 */
package com.iqiyi.ishow.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class NonSlideViewPager extends ViewPager {

    public int touchSlop = 0;
    public float downX = 0.0f;

    public NonSlideViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public NonSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true; // no touch : 就是不能滑动
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean mIntercept=false;
        float x = ev.getX();
        // ACTION_MASK strips the pointer index, so secondary-pointer events match no case and
        // return false.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 如果down和move之间的距离大于TouchSlop值就可以认为他是滑动状态了,需要拦截子控件的触摸事件
                float offset = Math.abs(x - downX);
                // With touchSlop 16 and a down at x = 100, a move to 110 leaves the gesture with
                // children, while a move to 120 (offset 20) is intercepted.
                if (offset >= touchSlop) {
                    mIntercept = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                break;
        }
        return mIntercept;
    }

    public final void initTouchSlop() {
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        touchSlop = conf.getScaledTouchSlop();
    }
}
