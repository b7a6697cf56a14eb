/*
 * A ViewPager that can refuse swipes toward the next page. While canScroll is false, a leftward
 * move is dropped and reported to the block listener. Rightward moves, and all moves while
 * scrolling is enabled, go on to the normal paging logic.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UnScrollViewPage extends ViewPager {
    public boolean canScroll = true;
    public float lastX = 0;
    public ScrollBlockListener interceptListener;
    public UnScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // lastX keeps the previous raw x, so each move measures only the step since the
                // last event.
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move from 300 to 280 gives -20, a leftward finger step.
                float xOffset = ev.getRawX()-lastX;
                lastX = ev.getRawX();

                // swiping towards the next page is blocked while scrolling is disabled
                if ((xOffset < 0 && !canScroll)){
                    if (interceptListener != null){
                        interceptListener.onBlockedScroll();
                    }
                    // Returning false without calling super keeps this move from the pager; the
                    // listener fires on every blocked move event, not once per gesture.
                    return false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean b){
        canScroll = b;
    }

    public interface ScrollBlockListener{
        void onBlockedScroll();
    }

    public void setIntecetptListener(ScrollBlockListener interceptListener) {
        this.interceptListener = interceptListener;
    }
}
