/*
 * A ViewPager whose height follows its tallest child and whose swiping can be switched off by a
 * public flag. Measuring runs the normal pass, then re-measures each child with an unbounded
 * height to find the largest, while both touch callbacks consult the flag before handing events to
 * the pager.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MelmetorAutoHeightViewPager extends ViewPager {

    /**
     * Read by both touch callbacks on every event, so a change takes effect with the next gesture.
     */
    public boolean scrollable = true;

    public MelmetorAutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // take the height of the tallest child
        int childCount = getChildCount();
        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // UNSPECIFIED lets each child report its natural height instead of being held to the
            // pager's own height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));

            int h = view.getMeasuredHeight();
            if (h > maxHeight) {
                maxHeight = h;
            }
        }
        // With no children, or all reporting zero, the size from the normal pass is kept.
        if (maxHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            // Returning true consumes the gesture while locked, so the pager does not page.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
