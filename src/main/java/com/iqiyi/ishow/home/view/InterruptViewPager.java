/*
 * Fires a callback when the user flings right while the pager sits at its first page's left edge.
 * Every event the pager sees is fed to a GestureDetector whose listener is the pager itself.
 * onScroll clears flingAllowed once a drag would move scrollX above zero, and onFling notifies
 * only while flingAllowed and touchIntercepted both hold. ACTION_DOWN in onInterceptTouchEvent
 * resets both flags, and ACTION_UP in onTouchEvent resets them again, so each gesture is judged on
 * its own.
 */
package com.iqiyi.ishow.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 在第一页向右快速滑动时，通过GesturePerformListener回调通知外部。
 * 只有被本ViewPager拦截过的手势，且拖动没有越过第一页左边界时才会回调。
 */
public class InterruptViewPager extends ViewPager implements GestureDetector.OnGestureListener {
    GesturePerformListener performListener;
    /**
     * True for the current gesture only while every scroll step keeps scrollX plus the step at or
     * below zero.
     */
    private boolean flingAllowed = true;
    /**
     * Set only when ViewPager itself decided to intercept the gesture, so flings handled by child
     * views never fire the callback.
     */
    private boolean touchIntercepted = false;
    private GestureDetector gestureDetector;


    public InterruptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // velocityX 至少比 1000 大，x比y大
        if (v > Math.max(Math.abs(v1), 1000.0F) && flingAllowed && touchIntercepted) {
            if (performListener != null) {
                performListener.onPerform();
            }
        }
        // Returning false leaves the fling to ViewPager's own handling; the callback is a side
        // notification.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        //拖动后的位置越过第一页左边界时，本次手势不再触发回调
        if (v + getScrollX() > 0.0F) {
            // Example at the first page with scrollX 0: a finger moving right by 10px gives
            // distance -10, sum -10, so the flag stays; moving left by 10px gives +10, which
            // clears it for the rest of the gesture.
            flingAllowed = false;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    public void setGesturePerformListener(GesturePerformListener listener) {
        this.performListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both flags start fresh with each new gesture, before the detector sees its first event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            flingAllowed = true;
            touchIntercepted = false;
        }
        // The callbacks above return false, so this mainly feeds the detector; interception is
        // then left to ViewPager's own decision below.
        if (gestureDetector.onTouchEvent(ev)){
            return true;
        }

        boolean result = super.onInterceptTouchEvent(ev);
        // touchIntercepted stays true until onTouchEvent clears it on ACTION_UP or the next
        // ACTION_DOWN clears it above, so only gestures
        // ViewPager intercepted can trigger the callback.
        if (result) {
            touchIntercepted = true;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                flingAllowed = true;
                touchIntercepted = false;
                break;
        }
        // If the detector reports the event handled, ViewPager's own touch handling is skipped for
        // that event.
        return result||super.onTouchEvent(ev);
    }

    private void initGestureDetector() {
        // The pager is its own listener, so the detector's callbacks read and change the flags
        // above.
        gestureDetector = new GestureDetector(getContext(), this);
    }
    public interface GesturePerformListener {
        void onPerform();
    }

}
