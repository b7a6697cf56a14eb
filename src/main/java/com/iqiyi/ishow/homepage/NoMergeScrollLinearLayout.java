package com.iqiyi.ishow.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The scroll container of the recommend tab: it passes touches on to its children for scrolling
 * only while scrolling is enabled.
 */
public class NoMergeScrollLinearLayout extends LinearLayout {
    private boolean scrollEnabled;

    public NoMergeScrollLinearLayout(Context context) {
        super(context);
    }

    public NoMergeScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
