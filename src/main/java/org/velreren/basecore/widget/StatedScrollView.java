/*
 * A ScrollView that tracks whether it is idle, being dragged or flinging, and reports state
 * changes and scroll values to registered listeners. Touch moves enter the drag state, fling
 * enters the fling state, and each draw checks whether a fling has stopped. Listeners' onScrolled
 * receives three kinds of value: drag distance, fling velocity and absolute scrollY.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;

public class StatedScrollView extends ScrollView {
    public interface OnScrollStateListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        /**
         * Callback method to be invoked when the StatedScrollView scrolls, flings or is dragged.
         *
         * @param dy The vertical value reported for the scroll.
         */
        void onScrolled(float dy);

        /**
         * Callback method to be invoked when the StatedScrollView's scroll state changes.
         *
         * @param scrollView The StatedScrollView whose scroll state has changed.
         * @param newState   The updated scroll state. One of {@link #SCROLL_STATE_IDLE},
         *                   {@link #SCROLL_STATE_TOUCH_SCROLL} or {@link #SCROLL_STATE_FLING}.
         */
        void onScrollStateChanged(StatedScrollView scrollView, int newState);
    }

    private ArrayList<OnScrollStateListener> listeners = new ArrayList<>();
    private float lastY;
    /**
     * Starts at 0 (idle) and holds one of the three interface constants; onDraw and onTouchEvent
     * compare it against the literals 0, 1 and 2.
     */
    private int currentState;
    private int lastDrawPos;

    public StatedScrollView(Context context) {
        super(context);
    }

    public StatedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void scrollStateChanged(int newState) {
        // Repeated ACTION_MOVE events keep requesting state 1, so listeners hear only the first
        // change.
        if (currentState == newState) return;
        currentState = newState;
        for (OnScrollStateListener listener : listeners) {
            listener.onScrollStateChanged(this, newState);
        }
    }

    private void onScrolled(float dy) {
        for (OnScrollStateListener listener : listeners) {
            listener.onScrolled(dy);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //fling 状态下两次绘制的位置相同，说明滚动已停止
        if (lastDrawPos == getScrollY() && currentState == 2)
            scrollStateChanged(0);
        // Saved after the check so the next draw compares against this frame; a fling still at
        // scrollY 300 on the next draw becomes idle.
        lastDrawPos = getScrollY();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = super.onTouchEvent(ev);
        // Up or cancel resets only a drag: if super.onTouchEvent started a fling on release, the
        // state is already 2 and stays.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollStateChanged(1);
            // lastY is set only on ACTION_DOWN, so this is the total distance since the finger
            // went down; down at 100 and a move to 140 gives 40.
            onScrolled(ev.getY() - lastY);
        } else if ((ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) && currentState == 1)
            scrollStateChanged(0);
        else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            lastY = ev.getY();
        return res;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // With no child there is nothing to fling, so the state is left unchanged.
        if (getChildCount() > 0) {
            scrollStateChanged(2);
            // Passes the fling velocity, not a distance.
            onScrolled(velocityY);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Listeners receive the absolute vertical position here, not a delta.
        super.onScrollChanged(l, t, oldl, oldt);
        //l-scrollX t-scrollY
        onScrolled(t);
    }

    public void addOnScrollStateListner(OnScrollStateListener listener) {
        if (null == listener)
            throw new IllegalArgumentException("invalid listener");
        // Duplicates are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeOnScrollStateListener(OnScrollStateListener listener) {
        if (null == listener)
            throw new IllegalArgumentException("invalid listener");
        listeners.remove(listener);
    }
}
