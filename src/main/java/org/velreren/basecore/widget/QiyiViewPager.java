/*
 * A ViewPager whose swiping can be switched off at runtime through canHorizontalScroll, set either
 * directly or with setScrollEnable. While the flag is false, both touch callbacks return false
 * without running the pager's own handling, so no page drag starts. Any exception from the pager's
 * handling is logged and the event is reported as not handled.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;


import app.log3.Logger2;

public class QiyiViewPager extends androidx.viewpager.widget.ViewPager
{
    /**
     * Public, so callers may also change it directly; both touch methods read it again on every
     * event.
     */
    public boolean canHorizontalScroll = true;

    public QiyiViewPager(Context context)
    {
        super(context);
    }

    public QiyiViewPager(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        boolean flag = false;
        try
        {
            // Because of short-circuit evaluation the parent's interception never runs while
            // scrolling is disabled, so the gesture stays with the child views.
            if (canHorizontalScroll && super.onInterceptTouchEvent(motionevent))
            {
                flag = true;
            }
            return flag;
        }
        catch (Exception exception)
        {
            // A failure in the parent's handling is logged and reported as "not intercepted"
            // instead of being thrown.
            Logger2.error("QiyiViewPager", "onInterceptTouchEvent error ", exception);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean flag = false;
        try
        {
            if (canHorizontalScroll && super.onTouchEvent(motionevent))
            {
                flag = true;
            }
            return flag;
        }
        catch (Exception exception)
        {
            Logger2.error("QiyiViewPager", "onTouchEvent error ", exception);
            return false;
        }
    }

    public void setScrollEnable(boolean flag)
    {
        canHorizontalScroll = flag;
    }
}
