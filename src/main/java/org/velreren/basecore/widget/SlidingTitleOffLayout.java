/*
 * Variant of SlidingOffLayout that starts a drag only when the gesture began inside the view set
 * with setCanScrollView, and does not check whether any descendant can scroll. isInScrollView
 * records on ACTION_DOWN whether the touch landed inside that view, reports the stored answer for
 * later moves, and clears it when the gesture ends. Outside that region this layout never
 * intercepts, so the children receive the whole gesture.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.log3.Logger2;

public class SlidingTitleOffLayout extends SlidingOffLayout {
    private static final String TAG = "SlidingTitleOffLayout";

    public SlidingTitleOffLayout(Context context) {
        this(context, null);
    }

    public SlidingTitleOffLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTitleOffLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returns false whenever no view has been set, so nothing is intercepted in that case.
     */
    public boolean isInScrollView(MotionEvent ev) {
        if (mCanScrollView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchScrollView = false;
                mInitialMotionY = ev.getY();
                // The vertical bounds are shifted by the top padding before the hit test, while
                // the horizontal bounds are used as they are.
                int y = mCanScrollView.getTop() + getPaddingTop();
                int bottom = mCanScrollView.getBottom() + getPaddingTop();

                if (mCanScrollView != null && y < ev.getY() && bottom > ev.getY() &&
                        mCanScrollView.getLeft() < ev.getX() && mCanScrollView.getRight() > ev.getX()) {
                    touchScrollView = true;
                    return true;
                } else {
                    return false;
                }
            }
            case MotionEvent.ACTION_MOVE:
                // A move returns the answer stored on down, so a finger that leaves the view still
                // counts as inside.
                return touchScrollView;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchScrollView = false;
                return false;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger2.log("SlidingTitleOffLayout", "onInterceptTouchEvent "+ ev.getActionMasked());
        if (!mEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    final int pointerId = ev.getPointerId(i);
                    if (pointerId == mActivePointerId) {
                        final float y = ev.getY(i);
                        final float yDiff = y - mInitialMotionY;

                        // Only the downward distance and the down position decide here; the scroll
                        // position of the view is not checked.
                        if (yDiff > mTouchSlop && isInScrollView(ev)) {
                            mState = STATE_DRAGGING;
                            Logger2.log(TAG, "captureChildView");
                            mViewDragHelper.captureChildView(mContentView, mActivePointerId);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                reset();
                break;
            }
        }

        // For a down event this call performs the hit test and stores its result; for later events
        // it only reads the result back.
        if (isInScrollView(ev)) {
            // The helper is fed only events from gestures that began inside the view.
            mViewDragHelper.shouldInterceptTouchEvent(ev);
            Logger2.log(TAG, "onInterceptTouchEvent isInScrollView " + (mState == STATE_DRAGGING));

            return mState == STATE_DRAGGING;
        }
        return false;
    }
}
