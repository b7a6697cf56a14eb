/*
 * Lets the user drag the first child straight down to dismiss it, using ViewDragHelper.
 * onInterceptTouchEvent starts a drag once the pointer moves down past the touch slop while the
 * first vertically scrollable descendant cannot scroll up; that descendant is found again on each
 * layout. onTouchEvent then feeds events to the helper. On release the child either slides down
 * and the callback fires, or it settles back to where the drag began, depending on whether it
 * moved at least the height factor times its own height.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

import androidx.core.math.MathUtils;

import org.velreren.widget.R;

import androidx.customview.widget.ViewDragHelper;

public class SlidingOffLayout extends FrameLayout {

    /**
     * Fraction of the content height used when the factor attribute is absent; for example, 0.25
     * of an 800px child means a 200px drag dismisses it.
     */
    public static final float DEFAULT_HEIGHT_FACTOR = 0.25f;

    public static final String TAG = "SlidingOffLayout";

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    public Callback mCallback;

    public View mContentView;

    public int mTouchSlop;

    public View mCanScrollView;

    public float mInitialMotionY;

    /**
     * Only this pointer may start a drag; reset sets it to INVALID_POINTER_ID between gestures.
     */
    public int mActivePointerId;

    /**
     * Position of the content view when the drag was captured; on release it either returns here
     * or is judged by how far its top moved from mContentViewInitialTop.
     */
    public int mContentViewInitialLeft;

    public int mContentViewInitialTop;

    /**
     * Computed at capture as the content height times mHeightFactor, truncated to an int.
     */
    public int mThresholdHeight;

    public ViewDragHelper mViewDragHelper;

    public float mHeightFactor;

    public int mState = STATE_IDLE;

    public boolean mEnable = true;
    /**
     * First descendant, in depth-first order, that can scroll either way; while it can still
     * scroll up, downward moves are left to it.
     */
    public View mCanScrollVerticallyView;

    public boolean touchScrollView = false;

    public interface Callback {
        void onSlideOff();
    }

    public SlidingOffLayout(Context context) {
        this(context, null);
    }

    public SlidingOffLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingOffLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingOffLayout);
        if (a != null) {
            mHeightFactor = a.getFloat(R.styleable.SlidingOffLayout_factor, DEFAULT_HEIGHT_FACTOR);
            a.recycle();
        }

        mEnable = true;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // mDragCallback decides which child may be captured, how far it can move and where it
        // lands on release.
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, mDragCallback);

        setWillNotDraw(true);

    }

    @Override
    public void computeScroll() {
        // Keeps invalidating while a smooth slide or settle is running, so this is called again
        // each frame until the helper reports it has stopped.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setFactor(float heightFactor) {
        mHeightFactor = heightFactor;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // Clears state left from the previous gesture before the new one is recorded.
            reset();
        }
        boolean interceptForTap = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE: {
                // Only the pointer that went down first is tracked; other pointers in a
                // multi-touch move are ignored.
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    final int pointerId = ev.getPointerId(i);
                    if (pointerId == mActivePointerId) {
                        final float y = ev.getY(i);
                        final float yDiff = y - mInitialMotionY;
                        boolean canScrollUp = mCanScrollVerticallyView != null && canViewScrollUp(mCanScrollVerticallyView);
                        // A positive yDiff means the finger moved down; for example, with a slop
                        // of 16, a start at y 100 and a current y of 120 give 20, which starts a
                        // drag if the scrollable view is already at its top.
                        if (yDiff > mTouchSlop && !canScrollUp) {
                            mState = STATE_DRAGGING;
                            // Capturing directly skips the helper's own slop check, and
                            // tryCaptureView accepts it because the pointer matches
                            // mActivePointerId.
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

        // Called even when not intercepting, so the helper keeps tracking the pointer for the rest
        // of the gesture.
        mViewDragHelper.shouldInterceptTouchEvent(ev);
        return mState == STATE_DRAGGING || interceptForTap;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            reset();
            mInitialMotionY = ev.getY();
            mActivePointerId = ev.getPointerId(0);
        }

        mViewDragHelper.processTouchEvent(ev);

        // Consumes every event, so this layout keeps receiving the gesture once it has taken it
        // over.
        return true;
    }

    public void reset() {
        mState = STATE_IDLE;
        mInitialMotionY = 0f;
        mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    public final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be captured, and only by the pointer that started the
            // gesture.
            return mContentView != null && mContentView == child && mActivePointerId == pointerId;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (mContentView != null && mContentView == capturedChild) {
                mContentViewInitialTop = mContentView.getTop();
                mContentViewInitialLeft = mContentView.getLeft();

                mThresholdHeight = (int) (mContentView.getHeight() * mHeightFactor);
            }

        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == mContentView) {
                int top = releasedChild.getTop();
                // The distance is measured from the top at capture; for example, with a threshold
                // of 200 and a start at 0, a release at 250 slides off and a release at 150
                // settles back.
                if (top - mContentViewInitialTop >= mThresholdHeight) {
                    // Slides the child so its top sits at its own height, and the callback fires
                    // at once, before the slide finishes.
                    mViewDragHelper.smoothSlideViewTo(mContentView,
                            mContentViewInitialLeft,
                            mContentView.getHeight());

                    //滑动到了阈值，消失
                    if (mCallback != null) {
                        mCallback.onSlideOff();
                    }
                } else {
                    mViewDragHelper.settleCapturedViewAt(mContentViewInitialLeft, mContentViewInitialTop);
                }
                // Starts the frame loop that computeScroll continues.
                invalidate();
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The child can only move down from its starting top, at most to this layout's height.
            return MathUtils.clamp(top, mContentViewInitialTop, getHeight());
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returns the current left, which locks horizontal movement.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper treat the child as vertically draggable and size its
            // settle duration.
            return getHeight();
        }
    };

    private boolean canViewScrollVertically(View view) {
        return view.canScrollVertically(-1) || view.canScrollVertically(1);
    }

    /**
     * ListViews are checked through ListViewCompat; any other view uses its own
     * canScrollVertically.
     */
    public boolean canViewScrollUp(View view) {
        if (view instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) view, -1);
        }
        return view.canScrollVertically(-1);
    }

    /**
     * Depth-first search: returns the view itself if it can scroll either way, else the first
     * matching descendant, else null.
     */
    public View findCanScrollVerticallyView(View view) {
        if (canViewScrollVertically(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = findCanScrollVerticallyView(parent.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
            // The search starts at this layout, so the match may lie outside the first child.
            mCanScrollVerticallyView = findCanScrollVerticallyView(this);
        }
    }

    public void setCanScrollView(View view) {
        mCanScrollView = view;
    }

}
