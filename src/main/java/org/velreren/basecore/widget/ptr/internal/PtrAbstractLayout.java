/*
 * Abstract pull-to-refresh container that holds a content view and the views around it: a refresh
 * header above, a load footer below, a front view, a skin background, a loading animation and
 * extra overlay views. It moves them by a vertical offset kept in a PtrIndicator. Touches pass
 * from dispatchTouchEvent (pointer tracking, velocity, release) to onInterceptTouchEvent, which
 * claims a drag past the touch slop, and then to onTouchEvent, which turns finger movement into
 * doMovePos calls; with nested scrolling, onNestedPreScroll calls doMovePos instead. doMovePos
 * clamps the target and hands the change to updatePos, which advances the PtrStatus state machine,
 * shifts the child views and notifies PtrUICallbackHolder. ScrollChecker animates the offset frame
 * by frame, and the stop methods end a refresh or load and scroll back.
 */
package org.velreren.basecore.widget.ptr.internal;

import router.FloatUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.airbnb.lottie.LottieAnimationView;

import app.log3.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.qyptrlayout.R;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;

/**
 * Positive indicator positions mean the content is pulled down toward refresh, negative ones mean
 * it is pulled up toward load; subclasses supply canPullDown and canPullUp for their content type
 * V.
 */
public abstract class PtrAbstractLayout<V extends View> extends FrameLayout implements IPtrLayoutControl {

    private static final String TAG = "PtrAbstract";
    public V mContentView;
    public View mRefreshView;
    public View mLoadView;
    public View mFrontView;
    public View mSkinBgView;
    /**
     * Ordinals of this field are compared in performRefresh, performLoadMore and the stop methods,
     * so the declaration order of PtrStatus drives those checks.
     */
    public PtrStatus mStatus = PtrStatus.PTR_STATUS_INIT;
    /**
     * Set by doAutoRefresh so that the end of the programmatic scroll runs onRelease through
     * releaseWhenAutoRefresh, as if a finger had lifted.
     */
    public boolean isAutoRefreshing = false;
    public boolean isAutoLoading = false;
    public boolean enableRefresh = true;
    public boolean enableAutoLoad = false;
    public boolean enableLoad = true;
    public boolean isBeingDragged = false;
    /**
     * When false, a pull-down moves mFrontView instead of the content, and layoutChildren keeps
     * the content at the top for positive offsets.
     */
    public boolean mEnableContentScroll = true;
    public OnRefreshListener mOnRefreshListener;
    public PtrIndicator mPtrIndicator;
    public PtrUICallbackHolder mPtrUICallbackHolder;

    private static final int BACK_REFRESH_DURATION = 500;
    private static final int CLOSE_DURATION = 500;
    private String mRefreshType;
    /**
     * Pixels cut from the bottom edge of the content view in layoutChildren; changed through
     * moveBottomUp, which requests a new layout.
     */
    public int mBottomMoveUpValue = 0;

    public LottieAnimationView mLoadingView;
    /**
     * When true, doMovePos caps a pull-up at offsetToLoad + 1, a new touch does not abort a
     * running scroll unless the indicator is at start, and completion scrolls back even while a
     * finger is down.
     */
    public boolean enableFlyingLoad = false;

    /**
     * Keeps the layout in PTR_STATUS_NO_MORE_DATA; in that status a release does not close the
     * footer, and only a released pull-down past the refresh offset starts a refresh again.
     */
    public boolean enableFooterFollow = false;

    /**
     * When true, onInterceptTouchEvent defers to FrameLayout and onTouchEvent moves nothing;
     * offsets then come only from the nested scrolling callbacks.
     */
    public boolean enableNestedScroll = false;
    /**
     * Scratch array, zeroed before each dispatch to this layout's own nested scrolling parent.
     */
    public int[] mParentOffsetInWindow = new int[2];
    /**
     * This layout is a nested scroll child toward its parent through mNestedChild and a nested
     * scroll parent toward its content through mNestedParent, and it forwards what it does not
     * consume upward.
     */
    public NestedScrollingChildHelper mNestedChild = new NestedScrollingChildHelper(this);
    public NestedScrollingParentHelper mNestedParent = new NestedScrollingParentHelper(this);

    /**
     * Y of the last down, or of the point where a drag was claimed; onInterceptTouchEvent measures
     * movement from here against mTouchSlop.
     */
    private float mLastMotionY;
    /**
     * Pointer whose y drives the pull; each down or pointer-down switches to the newest pointer,
     * and it is -1 before the first touch.
     */
    private int mScrollPointerId = -1;
    public VelocityTracker mVelocityTracker;
    public int mMinimumVelocity;
    public int mMaximumVelocity;
    /**
     * Vertical velocity in pixels per second taken at the last ACTION_UP; reset to 0 on each down.
     */
    public int mCurrentVelocity;
    private PtrAbstractLayout<V>.StopRunnable mStopRunnable = new StopRunnable();
    private PtrAbstractLayout<V>.ScrollChecker mScrollChecker;
    private int mTouchSlop = 0;
    /**
     * Limits the synthetic ACTION_CANCEL to one per gesture; cleared on up or cancel in
     * dispatchTouchEvent.
     */
    private boolean mCancelEventSent = false;
    /**
     * Extra views added through addToLayoutList; layoutChildren places them at padding plus
     * margins, independent of the pull offset.
     */
    private List<View> mLayoutViewList = new ArrayList();
    /**
     * Extra view that sees each event first; if it consumes a move, this layout's normal dispatch
     * skips that event.
     */
    private View specialView;
    /**
     * When true, a move made while the indicator is away from start is intercepted at once, so the
     * content cannot scroll while a header or footer is showing.
     */
    private boolean shouldCheckRefreshingWhenTouch = true;
    /**
     * When true, a release does not call onRelease, so the offset stays where the finger left it;
     * the callbacks still receive a position update.
     */
    private boolean mNoRebound = false;

    /**
     * Own type so checkLayoutParams rejects other params, which ViewGroup then converts through
     * generateLayoutParams; the margins come from FrameLayout.LayoutParams.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }


    /**
     * Animates the indicator toward a target: a Scroller runs from 0 to the distance, and each
     * frame's delta goes to doMovePos; the runnable posts itself again until the Scroller
     * finishes.
     */
    public class ScrollChecker implements Runnable {
        private boolean mIsRunning = false;
        private Scroller mScroller;
        private int mLastFlingY;

        public ScrollChecker(Context context) {
            mScroller = new Scroller(context);
        }

        @Override
        public void run() {
            // computeScrollOffset advances the Scroller to the current time, so getCurrY below is
            // this frame's value; finish is true once the animation is done.
            boolean finish = (!mScroller.computeScrollOffset()) || mScroller.isFinished();
            int curY = mScroller.getCurrY();
            // Delta since the last frame: with a target distance of -200 and samples of -50 and
            // then -120, the moves are -50 and -70.
            int deltaY = curY - mLastFlingY;
            mLastFlingY = curY;

            // doMovePos clamps each step, so the indicator can stop short of the Scroller's end
            // value.
            PtrAbstractLayout.this.doMovePos(deltaY);

            if (!finish) {
                PtrAbstractLayout.this.post(this);
            } else {
                // After the last frame, finish hands off to releaseWhenAutoRefresh, so an auto
                // refresh gets the same release handling as a lifted finger.
                finish();
            }
        }

        private void finish() {
            reset();
            PtrAbstractLayout.this.releaseWhenAutoRefresh();
        }

        /**
         * Removing callbacks also drops any frame already posted, so a reset checker runs no
         * further step.
         */
        private void reset() {
            mIsRunning = false;
            mLastFlingY = 0;
            PtrAbstractLayout.this.removeCallbacks(this);
        }

        /**
         * Used on detach; unlike abortIfWorking it does not call releaseWhenAutoRefresh.
         */
        private void destroy() {
            reset();
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
        }

        /**
         * Does nothing when idle; otherwise it stops the animation where it is and still runs
         * finish, so an interrupted auto refresh is released at its current position.
         */
        public void abortIfWorking() {
            if (mIsRunning) {
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                finish();
            }
        }

        /**
         * Returns without animating if the indicator is already at the target; otherwise it
         * replaces any running animation with a new one that starts from the current position.
         */
        public void tryToScrollTo(int to, int duration) {
            if (PtrAbstractLayout.this.mPtrIndicator.isAlreadyHere(to)) {
                return;
            }
            // The distance is relative: going from position 80 to 0 gives -80, so the Scroller
            // runs from 0 to -80 over duration milliseconds.
            int distance = to - PtrAbstractLayout.this.mPtrIndicator.getCurrentPosY();
            PtrAbstractLayout.this.removeCallbacks(this);

            // Reset so that the first frame's delta is measured from the Scroller's start value of
            // 0.
            mLastFlingY = 0;


            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
                mScroller.forceFinished(true);
            }
            Logger2.debug(TAG, "startScroll: to ", to, " distance: ", distance, " ", duration);
            mScroller.startScroll(0, 0, 0, distance, duration);
            PtrAbstractLayout.this.post(this);
            mIsRunning = true;
        }
    }

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPtr(context);

        initTypedArray(context, attrs, defStyle, 0);

    }

    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyle, int res) {
        super(context, attrs, defStyle, res);

        initPtr(context);

        initTypedArray(context, attrs, defStyle, res);

    }

    /**
     * Creates the indicator, callback holder and scroll checker that touch, layout and status code
     * all dereference, then reads the platform touch slop and fling velocity limits.
     */
    public void initPtr(Context context) {
        mPtrIndicator = new PtrIndicator();

        mPtrUICallbackHolder = new PtrUICallbackHolder();

        mPtrUICallbackHolder.onInit(this, mPtrIndicator);

        mScrollChecker = new ScrollChecker(context);

        final ViewConfiguration configuration = ViewConfiguration.get(context);

        mVelocityTracker = VelocityTracker.obtain();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /*init default value*/
    private void initTypedArray(Context context, AttributeSet attrs, int defStyle, int res) {
        // Reads the load, auto-load and refresh switches from XML; when an attribute is missing,
        // load and refresh stay enabled and auto-load stays off.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PtrAbstractLayout, defStyle, res);
        if (arr == null) {
            return;
        }

        enableLoad = arr.getBoolean(R.styleable.PtrAbstractLayout_load_enable, true);

        enableAutoLoad = arr.getBoolean(R.styleable.PtrAbstractLayout_load_auto, false);

        enableRefresh = arr.getBoolean(R.styleable.PtrAbstractLayout_refresh_enable, true);

        arr.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Cancels any animation and pending delayed stop, then returns the flags, callbacks, status
     * and indicator to their initial values, so a reattached layout starts again from
     * PTR_STATUS_INIT.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mScrollChecker != null)
            mScrollChecker.destroy();
        if (mStopRunnable != null)
            this.removeCallbacks(mStopRunnable);

        isAutoRefreshing = false;
        mPtrIndicator.setAutoRefreh(false);
        this.isAutoLoading = false;
        this.isBeingDragged = false;

        mLastMotionY = 0;
        mCancelEventSent = false;
        mPtrUICallbackHolder.onReset();
        this.mStatus = PtrStatus.PTR_STATUS_INIT;
        mPtrIndicator.reset();
    }


    /**
     * Only this class's LayoutParams pass, which is what makes the margin casts in measure and
     * layout hold for params set through addView.
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null && p instanceof PtrAbstractLayout.LayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PtrAbstractLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PtrAbstractLayout.LayoutParams(p);
    }

    /**
     * Children are placed by layoutChildren, not by FrameLayout's own layout; the max pull offset
     * is then updated because it can fall back to the new height.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
        mPtrIndicator.setMaxPullOffset(getMaxPullOffset());
    }

    /**
     * Stores how much to cut from the content's bottom and asks for a layout, which applies it in
     * layoutChildren.
     */
    public void moveBottomUp(int upValue) {
        mBottomMoveUpValue = upValue;
        requestLayout();
    }

    /**
     * After FrameLayout's own pass, the known children are measured again; the content goes
     * through measureContentView, which leaves out its bottom margin.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mRefreshView != null)
            measureChildWithMargins(mRefreshView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        if (mContentView != null) {
            measureContentView(mContentView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mLoadView != null)
            measureChild(mLoadView, widthMeasureSpec, heightMeasureSpec);
        if (mLoadingView != null) {
            measureChildWithMargins(mLoadingView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (mFrontView != null) {
            measureChildWithMargins(mFrontView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Runs before interception for every event, so the active pointer, the velocity and release
     * handling are updated whether this layout or a nested child drives the pull.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int pointerIndex = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mScrollPointerId = ev.getPointerId(pointerIndex);
                mPtrIndicator.setIsUnderTouch();
                // With flying load on, a new touch interrupts a running scroll only when the
                // indicator is already back at start.
                if (!enableFlyingLoad || mPtrIndicator.isInStartPosition())
                    mScrollChecker.abortIfWorking();
                mCurrentVelocity = 0;
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (action == MotionEvent.ACTION_UP) {
                    mVelocityTracker.addMovement(ev);
                    // Units of 1000 give pixels per second, limited to the platform's maximum
                    // fling velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    mCurrentVelocity = (int) mVelocityTracker.getYVelocity();
                } else {
                    mVelocityTracker.clear();
                }
                mCancelEventSent = false;
                isBeingDragged = false;

                // The indicator is told about the release first; onRelease then runs only if the
                // content has actually moved off start and rebound is allowed.
                mPtrIndicator.onRelease();
                if (!mNoRebound && mPtrIndicator.leftStartPosition()) {
                    onRelease();
                }
                // Without rebound the offset stays, but callbacks still get a position update that
                // reflects the end of the touch.
                if (mNoRebound)
                    mPtrUICallbackHolder.onPositionChange(mPtrIndicator.isUnderTouch(), mStatus);
                break;
        }
        // The special view receives each event; a move it consumes skips the rest of dispatch,
        // while down, up and cancel always continue, so the children see each gesture start and
        // end.
        if (specialView != null && specialView.dispatchTouchEvent(ev) && ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Claims the gesture once a move passes the touch slop in a direction the content allows, and
     * only while the indicator is at start; with nested scrolling FrameLayout decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int pointerIndex = ev.getActionIndex();
        if (enableNestedScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    mScrollPointerId = ev.getPointerId(pointerIndex);
                    if (canPullUp() || canPullDown()) {
                        mLastMotionY = ev.getY(pointerIndex);
                        isBeingDragged = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int activePointerId = mScrollPointerId;
                    final int itemIndex = ev.findPointerIndex(activePointerId);
                    // findPointerIndex returns -1 when the tracked pointer is absent from this
                    // event, and such moves are ignored.
                    if (itemIndex >= ev.getPointerCount() || itemIndex < 0) {
                        break;
                    }
                    if (shouldCheckRefreshingWhenTouch && !mPtrIndicator.isInStartPosition())
                        return true;
                    final float y = ev.getY(itemIndex);

                    float diff = y - mLastMotionY;

                    // Example: with a slop of 8, a finger going from y 100 to 110 gives a diff of
                    // 10, which counts as a pull-down only if canPullDown allows it.
                    final boolean moveDown = diff > mTouchSlop && canPullDown();
                    final boolean moveUp = diff < -mTouchSlop && canPullUp();

                    if ((mPtrIndicator.isInStartPosition() && (moveDown || moveUp))) {
                        // The drag's start is moved to the current y, and the returned
                        // isBeingDragged makes this and later events go to onTouchEvent.
                        mLastMotionY = y;
                        isBeingDragged = true;

                        final ViewParent parent = getParent();
                        if (parent != null) {
                            // Stops ancestors such as a scrolling parent from taking the gesture
                            // once this layout owns it.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
            }

            return this.isBeingDragged;
        }
    }

    /**
     * Turns moves into offsets; returning true on ACTION_DOWN keeps the rest of the gesture coming
     * here when no child took it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // With content scrolling off, touches are handled only if a front view exists to move.
        if (!mEnableContentScroll && mFrontView == null) {
            return false;
        }

        if (mContentView == null) {
            return false;
        }

        if (enableNestedScroll)
            return true;

        final int action = ev.getActionMasked();
        final int pointerIndex = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_POINTER_DOWN: {
                mScrollPointerId = ev.getPointerId(pointerIndex);
                final int activePointerId = mScrollPointerId;
                final int itemIndex = ev.findPointerIndex(activePointerId);
                if (itemIndex >= ev.getPointerCount() || itemIndex < 0) {
                    return false;
                }
                // A new finger restarts offset tracking from its own y, so the pull does not jump
                // by the distance between the fingers.
                mPtrIndicator.resetLastTouchY();
                mPtrIndicator.recordLastTouchY((int) ev.getY(itemIndex));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last touch y is cleared only when the event carries a single pointer.
                if (ev.getPointerCount() == 1)
                    mPtrIndicator.resetLastTouchY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mScrollPointerId;
                final int itemIndex = ev.findPointerIndex(activePointerId);
                if (itemIndex >= ev.getPointerCount() || itemIndex < 0) {
                    return false;
                }
                mPtrIndicator.recordLastTouchY((int) ev.getY(itemIndex));
                // The indicator turns the new y into an offset, which getOffsetY reads back; a
                // positive offset means the finger moves down.
                mPtrIndicator.calculateOffset((int) ev.getY(itemIndex));

                final float offset = mPtrIndicator.getOffsetY();
                final boolean isRefreshGesture = offset > 0;

                // A downward move is allowed when the content allows a pull-down or when it undoes
                // a pull-up, and the reverse holds for upward moves, so a header or footer can be
                // dragged back toward start.
                boolean canPull = canPullDown() || mPtrIndicator.isPullingUp();

                final boolean canPullUp = canPullUp() || mPtrIndicator.isPullingDown();


                // A pull-up is refused in PTR_STATUS_COMPLETE, so the footer cannot be pulled
                // again until the status resets.
                if (isRefreshGesture && canPull || (!isRefreshGesture && canPullUp && mStatus != PtrStatus.PTR_STATUS_COMPLETE)) {
                    // The content first gets one ACTION_CANCEL, so it drops its own press or
                    // scroll state before this layout moves it.
                    sendCancelEvent(ev);

                    doMovePos(offset);
                    return true;
                }
                break;
            }
        }

        return false;
    }

    /**
     * Uses the indicator's limit if it is positive and the layout height otherwise, then raises
     * the result to one pixel past both thresholds; example: limit 0, height 600 and refresh
     * offset 700 give 701.
     */
    public float getMaxPullOffset() {
        float maxPullOffset = mPtrIndicator.getMaxPullOffset() > 0 ? mPtrIndicator.getMaxPullOffset() : getHeight();
        if (maxPullOffset < mPtrIndicator.getOffsetToLoad() + 1) {
            maxPullOffset = mPtrIndicator.getOffsetToLoad() + 1;
        }
        if (maxPullOffset < mPtrIndicator.getOffsetToRefresh() + 1) {
            maxPullOffset = mPtrIndicator.getOffsetToRefresh() + 1;
        }
        return maxPullOffset;
    }

    /**
     * Subclass test that touch and nested scroll handling use to decide whether a downward pull
     * toward refresh may start.
     */
    public abstract boolean canPullDown();

    /**
     * Subclass test for whether an upward pull toward load may start.
     */
    public abstract boolean canPullUp();

    /**
     * A mean to auto refresh.
     */
    public void doAutoRefresh() {
        Logger2.debug(TAG, "call doAutoRefresh status: ", this.mStatus.name());
        // Runs only from PTR_STATUS_INIT, so a call during a pull, refresh or completion is
        // ignored; it enters PREPARE and animates down to the refresh offset in 200 ms, and the
        // end of that scroll releases it like a lifted finger.
        if (mStatus != PtrStatus.PTR_STATUS_INIT) {
            return;
        }
        mStatus = PtrStatus.PTR_STATUS_PREPARE;

        isAutoRefreshing = true;
        mPtrIndicator.setAutoRefreh(true);
        mPtrIndicator.reset();
        mPtrUICallbackHolder.onPrepare();
        mScrollChecker.tryToScrollTo(mPtrIndicator.getOffsetToRefresh(), 200);
    }

    /**
     * Called at the end of each ScrollChecker run; it acts only for an auto refresh that left
     * start, and it clears the flag so the release happens once.
     */
    public void releaseWhenAutoRefresh() {
        if (mPtrIndicator.leftStartPosition()) {
            if (isAutoRefreshing) {
                onRelease();
                isAutoRefreshing = false;
                mPtrIndicator.setAutoRefreh(false);

            }
        }
    }

    public void doAutoLoad() {
        // Same entry rule as doAutoRefresh but scrolls up to the negative load offset; no release
        // hook is set, so loading starts only in updatePos's PREPARE branch when the position
        // crosses the load threshold with no touch.
        if (mStatus != PtrStatus.PTR_STATUS_INIT) {
            return;
        }
        mStatus = PtrStatus.PTR_STATUS_PREPARE;

        isAutoLoading = true;
        mPtrIndicator.reset();
        mPtrUICallbackHolder.onPrepare();
        mScrollChecker.tryToScrollTo(-mPtrIndicator.getOffsetToLoad(), 200);
    }

    /**
     * Builds the cancel at the last event's coordinates with fresh timestamps and sends it
     * straight to the content, at most once per gesture.
     */
    private void sendCancelEvent(MotionEvent last) {
        float x = last.getX();
        float y = last.getY();
        if (!mCancelEventSent) {
            MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, x, y, 0);
            mContentView.dispatchTouchEvent(e);
            mCancelEventSent = true;
        }
    }


    /**
     * When a pull has passed the threshold for its own direction and that direction is enabled,
     * animates to the exact refresh or load offset and returns true; in INIT or COMPLETE, or below
     * a threshold, it returns false and the caller decides.
     */
    private boolean tryScrollBackToOffset() {

        switch (this.mStatus) {
            case PTR_STATUS_COMPLETE:
            case PTR_STATUS_INIT:
                break;
            default:
                if (mPtrIndicator.readyRefresh() && mPtrIndicator.isPullingDown() && enableRefresh) {
                    mScrollChecker.tryToScrollTo(mPtrIndicator.getOffsetToRefresh(), BACK_REFRESH_DURATION);
                    return true;
                } else if (mPtrIndicator.readyLoad() && mPtrIndicator.isPullingUp() && enableLoad) {
                    mScrollChecker.tryToScrollTo(-mPtrIndicator.getOffsetToLoad(), BACK_REFRESH_DURATION);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Decides what a release does from the status: PREPARE settles at a threshold or closes, an
     * active refresh or load snaps back to its offset, and the remaining statuses close.
     */
    public void onRelease() {
        switch (this.mStatus) {
            case PTR_STATUS_PREPARE:
                if (!tryScrollBackToOffset()) {
                    // Below every threshold the view closes; passing false selects the
                    // CLOSE_DURATION animation in scrollBack.
                    scrollBack(false);
                }
                break;

            case PTR_STATUS_REFRESHING:
            case PTR_STATUS_LOADING:
                tryScrollBackToOffset();
                break;
            case PTR_STATUS_NO_MORE_DATA:
                if (!enableFooterFollow) {
                    // Without footer follow, a no-more-data footer closes, and with load enabled
                    // it jumps back in 1 ms.
                    scrollBack(true);
                } else {
                    if (!mPtrIndicator.isUnderTouch() && enableRefresh) {
                        // With footer follow, a released pull-down that has just reached the
                        // refresh offset leaves NO_MORE_DATA for PREPARE and settles at that
                        // offset.
                        if (mPtrIndicator.isPullingDown() && mPtrIndicator.justReadyRefresh()) {
                            mPtrUICallbackHolder.onNoMoreDataRefresh();
                            this.mStatus = PtrStatus.PTR_STATUS_PREPARE;
                            tryScrollBackToOffset();
                        }

                    }
                }
                break;
            default:
                scrollBack(true);
                break;

        }
    }

    /**
     * Called after doMovePos has already stored the new position, so the status checks here see
     * the position after the move; it then shifts the views by change and notifies the callbacks.
     */
    private void updatePos(int change) {
        if (change == 0) {
            return;
        }

        boolean isUnderTouch = mPtrIndicator.isUnderTouch();

        /*composite preStatus and curPosY*/
        switch (mStatus) {

            case PTR_STATUS_INIT:
                // The first move away from start turns INIT into PREPARE.
                if (mPtrIndicator.justLeftStartPosition()) {
                    this.mStatus = PtrStatus.PTR_STATUS_PREPARE;
                    mPtrUICallbackHolder.onPrepare();
                }
                break;
            case PTR_STATUS_PREPARE:
                // Refresh or load starts only when no finger is down, that is while an animation
                // carries the position across the threshold, and only on the step that crosses it.
                if (!mPtrIndicator.isUnderTouch()) {

                    if (enableRefresh && mPtrIndicator.isPullingDown() && mPtrIndicator.justReadyRefresh()) {
                        performRefresh();
                    } else if (enableLoad && mPtrIndicator.isPullingUp() && mPtrIndicator.justReadyLoad()) {
                        performLoadMore();
                    }
                }

                // Returning to start without triggering anything goes back to INIT through
                // tryToNotifyReset.
                if (mPtrIndicator.isInStartPosition()) {
                    tryToNotifyReset();
                }
                break;

            case PTR_STATUS_REFRESHING:
            case PTR_STATUS_LOADING:
                // A finger that drags an active header or footer fully back resets the status to
                // INIT without telling the refresh listener.
                if (mPtrIndicator.isInStartPosition() && mPtrIndicator.isUnderTouch()) {
                    mPtrUICallbackHolder.onReset();
                    this.mStatus = PtrStatus.PTR_STATUS_INIT;
                }
                break;
            case PTR_STATUS_COMPLETE:
                if (mPtrIndicator.isInStartPosition()) {
                    tryToNotifyReset();
                }
                break;
            case PTR_STATUS_NO_MORE_DATA:
                if (!enableFooterFollow && mPtrIndicator.isInStartPosition()) {
                    tryToNotifyReset();
                }
                break;
        }

        /*move*/
        if (!mEnableContentScroll && mFrontView != null && mContentView != null) {
            // With content scrolling off, a pull-up moves the content and a pull-down moves only
            // the front view.
            if (mPtrIndicator.isPullingUp()) {
                mContentView.offsetTopAndBottom(change);
            } else {
                mFrontView.offsetTopAndBottom(change);
            }
        }

        if (mEnableContentScroll && mContentView != null) {

            // offsetTopAndBottom moves views without a layout pass; layoutChildren rebuilds the
            // same positions from the indicator on the next layout.
            mContentView.offsetTopAndBottom(change);
        }

        // The footer follows pull-up moves and the return from a load, so it stays attached below
        // the content.
        if (mLoadView != null && (mPtrIndicator.isPullingUp() || mPtrIndicator.justBackFromLoad())) {

            mLoadView.offsetTopAndBottom(change);
        }
        invalidate();
        mPtrUICallbackHolder.onPositionChange(isUnderTouch, mStatus);
    }

    /**
     * Adds offset to the current position, clamps the result, stores the new position and the
     * actual change in the indicator, and passes the change to updatePos.
     */
    public void doMovePos(float offset) {
        if (FloatUtils.floatEquals(offset, 0f)) {
            return;
        }


        float to = offset + mPtrIndicator.getCurrentPosY();

        // A move cannot cross zero: at -30 with an offset of +50, the target is 0, not 20.
        if (mPtrIndicator.isPullingUp() && to > 0 || mPtrIndicator.isPullingDown() && to < 0)
            to = 0;
        float maxPullOffset = getMaxPullOffset();
        float offsetToLoad = mPtrIndicator.getOffsetToLoad() + 1;
        // Then the magnitude is capped by getMaxPullOffset in both directions.
        if (to > 0 && to > maxPullOffset) {
            to = maxPullOffset;
        } else if (to < 0 && -to > maxPullOffset) {
            to = -maxPullOffset;
        }

        // With flying load, a pull-up stops at offsetToLoad + 1; with an offsetToLoad of 120 the
        // cap is -121.
        if (to < 0 && enableFlyingLoad && -to >= offsetToLoad) {
            to = -offsetToLoad;
        }

        float change = to - mPtrIndicator.getCurrentPosY();

        // Both values are truncated to int, so fractional moves under a pixel are dropped.
        mPtrIndicator.setCurrentPosY((int) to);
        mPtrIndicator.setOffsetY((int) change);

        updatePos((int) change);
    }

    /**
     * Like measureChildWithMargins, except that only the top margin is subtracted vertically, so
     * the bottom margin does not shrink the content.
     */
    private void measureContentView(View child, int parentWidthSpec, int parentHeightSpec) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.measure(getChildMeasureSpec(parentWidthSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                getChildMeasureSpec(parentHeightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin, lp.height));
    }

    /**
     * Places each known child from padding and margins; only the content, footer and front view
     * depend on the current offset, so a layout during a pull keeps them where updatePos moved
     * them.
     */
    private void layoutChildren() {
        int offset = mPtrIndicator.getCurrentPosY();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        if (mRefreshView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mRefreshView.getLayoutParams();
            final int l = paddingLeft + lp.leftMargin ;
            final int t = paddingTop + lp.topMargin ;
            final int r = l + mRefreshView.getMeasuredWidth();
            final int b = t + mRefreshView.getMeasuredHeight();
            mRefreshView.layout(l, t, r, b);
        }
        if (mSkinBgView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mSkinBgView.getLayoutParams();
            final int l = paddingLeft + lp.leftMargin ;
            final int t = paddingTop + lp.topMargin ;
            final int r = l + mSkinBgView.getMeasuredWidth();
            final int b = t + mSkinBgView.getMeasuredHeight();
            mSkinBgView.layout(l, t, r, b);
        }
        if (mContentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int contentOffset = offset;
            // With content scrolling off, a positive offset leaves the content at the top, because
            // the front view carries that offset.
            if (!mEnableContentScroll && offset > 0) contentOffset = 0;
            int top = paddingTop + lp.topMargin + contentOffset;
            final int r = left + mContentView.getMeasuredWidth();
            // Example: a measured height of 1000, an offset of 0 and an mBottomMoveUpValue of 50
            // put the bottom at 950.
            final int b = top + mContentView.getMeasuredHeight() - mBottomMoveUpValue;
            mContentView.layout(left, top, r, b);
        }

        if (mLoadView != null && mContentView != null) {

            MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            final int l = paddingLeft + lp.leftMargin ;
            // The footer starts at the content's bottom plus the content's top margin, so it
            // trails any offset the content received.
            final int t = mContentView.getBottom() + lp.topMargin ;
            final int r = l + mLoadView.getMeasuredWidth();
            final int b = t + mLoadView.getMeasuredHeight();
            mLoadView.layout(l, t, r, b);
        }

        if (mLoadingView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mLoadingView.getLayoutParams();
            final int l = paddingLeft + lp.leftMargin;
            final int t = paddingTop + lp.topMargin;
            final int r = l + mLoadingView.getMeasuredWidth();
            final int b = t + mLoadingView.getMeasuredHeight();
            mLoadingView.layout(l, t, r, b);
        }

        if (mFrontView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mFrontView.getLayoutParams();
            final int l = paddingLeft + lp.leftMargin ;
            // The front view takes only positive offsets, and only when content scrolling is off,
            // matching updatePos.
            final int t = paddingTop + lp.topMargin + (mEnableContentScroll || offset < 0 ? 0 : offset);
            final int r = l + mFrontView.getMeasuredWidth();
            final int b = t + mFrontView.getMeasuredHeight();
            mFrontView.layout(l, t, r, b);
        }
        if(this.mContentView!=null) {
            for (View v : mLayoutViewList) {

                final MarginLayoutParams relativeLp = (MarginLayoutParams) v.getLayoutParams();
                final int l = paddingLeft + relativeLp.leftMargin ;
                final int t = paddingTop + relativeLp.topMargin ;
                final int r = l + v.getMeasuredWidth();
                final int b = t + v.getMeasuredHeight();
                v.layout(l, t, r, b);
            }
        }
    }

    /**
     * Refused when the status is LOADING or later in enum order (COMPLETE, NO_MORE_DATA);
     * otherwise marks loading and notifies the callbacks and the listener, if one is set.
     */
    public void performLoadMore() {
        if (mStatus.ordinal() >= PtrStatus.PTR_STATUS_LOADING.ordinal()) {
            Logger2.info(TAG, "load more failed because loading");
            return;
        }
        mStatus = PtrStatus.PTR_STATUS_LOADING;
        mPtrUICallbackHolder.onBeginRefresh();

        if (mOnRefreshListener != null)
            mOnRefreshListener.onLoadMore();
    }

    /**
     * Refused for REFRESHING and every status after it, LOADING included, so a refresh cannot
     * start during a load.
     */
    public void performRefresh() {
        if (mStatus.ordinal() >= PtrStatus.PTR_STATUS_REFRESHING.ordinal()) {
            Logger2.info(TAG, "refresh failed because loading");
            return;
        }
        mStatus = PtrStatus.PTR_STATUS_REFRESHING;
        mPtrUICallbackHolder.onBeginRefresh();

        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Acts only at the start position: callbacks reset, and the status, auto-load and drag flags
     * are cleared; isAutoRefreshing is left unchanged.
     */
    public void tryToNotifyReset() {
        if (mPtrIndicator.isInStartPosition()) {
            mPtrUICallbackHolder.onReset();
            this.mStatus = PtrStatus.PTR_STATUS_INIT;
            this.isAutoLoading = false;
            this.isBeingDragged = false;
        }
    }

    /**
     * Schedules completion after delayMillis without the animation flag; the callbacks get
     * onComplete at once, with the delay.
     */
    @SuppressWarnings({"unused"})
    /*
     * Do refresh complete work after the given delay.
     */
    public final void stopDelay(String msg, int delayMillis) {
        stopDelayImmediately(msg, delayMillis, false);
    }

    public final void stopDelayImmediately(String msg, int delayMillis, boolean withAnimation) {

        // Ignored while nothing is showing or running, that is a status before REFRESHING at the
        // start position.
        if (mStatus.ordinal() < PtrStatus.PTR_STATUS_REFRESHING.ordinal() && mPtrIndicator.isInStartPosition()) {
            return;
        }
        Logger2.log(TAG, "stop delay ", delayMillis, "ms in ", mStatus.name());
        if (this.mStopRunnable == null)
            this.mStopRunnable = new StopRunnable();
        // One StopRunnable is reused, so a second call before the first fires overwrites its
        // message and flag.
        this.mStopRunnable.msg = msg;
        this.mStopRunnable.immediately = withAnimation;
        mPtrUICallbackHolder.onComplete(msg, delayMillis);
        postDelayed(this.mStopRunnable, delayMillis);
    }

    @SuppressWarnings("unused")
    /*
     * Do refresh complete work immediately.
     */
    public final void stop(String msg) {
        stopImmediately(msg, false);
    }

    public final void stop() {
        stop("");
    }

    /**
     * Carries the arguments for a delayed stopImmediately; the private constructor keeps creation
     * inside this layout.
     */
    public class StopRunnable implements Runnable {
        public String msg;
        public boolean immediately;

        private StopRunnable() {
        }

        @Override
        public void run() {
            stopImmediately(msg, immediately);
        }
    }

    /**
     * Same guard as stopDelayImmediately, then onComplete with zero delay and
     * notifyRefreshComplete.
     */
    public final void stopImmediately(String msg, boolean withAnimation) {
        if (mStatus.ordinal() < PtrStatus.PTR_STATUS_REFRESHING.ordinal() && mPtrIndicator.isInStartPosition()) {
            return;
        }
        Logger2.log(TAG, "stop immediately in ", mStatus.name());
        mPtrUICallbackHolder.onComplete(msg, 0);
        notifyRefreshComplete(withAnimation);
    }

    /**
     * Acts only in LOADING, REFRESHING or NO_MORE_DATA; the first two become COMPLETE, which
     * blocks new pull-ups until reset, and NO_MORE_DATA is kept.
     */
    public void notifyRefreshComplete(boolean withAnimation) {
        if (mStatus == PtrStatus.PTR_STATUS_LOADING || mStatus == PtrStatus.PTR_STATUS_REFRESHING || mStatus == PtrStatus.PTR_STATUS_NO_MORE_DATA) {
            if (mStatus != PtrStatus.PTR_STATUS_NO_MORE_DATA) {
                this.mStatus = PtrStatus.PTR_STATUS_COMPLETE;
            }

            // Scrolls back unless a finger still holds the view, although flying load scrolls back
            // anyway; at start, tryToNotifyReset resets at once.
            if (!mPtrIndicator.isInStartPosition() && (enableFlyingLoad || !mPtrIndicator.isUnderTouch())) {
                scrollBack(withAnimation);
            }

            tryToNotifyReset();
        }
    }

    /**
     * A load-enabled pull-up with withAnimation set jumps back in 1 ms; every other case animates
     * over CLOSE_DURATION.
     */
    public void scrollBack(boolean withAnimation) {
        if (mPtrIndicator.isPullingUp() && enableLoad && withAnimation) {
            mScrollChecker.tryToScrollTo(0, 1);
        } else {
            mScrollChecker.tryToScrollTo(0, CLOSE_DURATION);
        }
    }

    public void tryToScrollTo(int to, int duration) {
        mScrollChecker.tryToScrollTo(to, duration);
    }

    public void abortScrollChecker() {
        mScrollChecker.abortIfWorking();
    }

    public PtrStatus getStatus() {
        return mStatus;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public interface OnRefreshListener {

        void onRefresh();

        void onLoadMore();
    }

    public void setPullRefreshEnable(boolean enable) {

        this.enableRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {

        this.enableLoad = enable;
    }

    public void setFlyingLoadEnable(boolean enable) {
        this.enableFlyingLoad = enable;
    }

    public void setEnableAutoLoad(boolean enable) {

        this.enableAutoLoad = enable;
    }

    public void setShouldCheckRefreshingWhenTouch(boolean shouldCheckRefreshingWhenTouch) {
        this.shouldCheckRefreshingWhenTouch = shouldCheckRefreshingWhenTouch;
    }

    public void setNoRebound(boolean noRebound) {
        this.mNoRebound = noRebound;
    }

    /**
     * Turning footer follow on forces NO_MORE_DATA; turning it off leaves the status as it is.
     */
    public void setEnableFooterFollow(boolean enableFooterFollow) {
        this.enableFooterFollow = enableFooterFollow;
        if (this.enableFooterFollow) {
            mStatus = PtrStatus.PTR_STATUS_NO_MORE_DATA;
        }
    }

    public void setEnableNestedScroll(boolean enable) {
        this.enableNestedScroll = enable;
    }

    /**
     * Accepts only vertical nested scrolls, and only while the view is enabled and nested
     * scrolling is on; acceptance leads to onNestedScrollAccepted, which also starts a nested
     * scroll toward this layout's parent.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean result = false;
        boolean isSupported = isEnabled() && (axes & View.SCROLL_AXIS_VERTICAL) != 0;

        result = enableNestedScroll && isSupported;
        return result;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedParent.onNestedScrollAccepted(child, target, axes);
        mNestedChild.startNestedScroll(axes & View.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedParent.onStopNestedScroll(target);
        mNestedChild.stopNestedScroll();
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedParent.getNestedScrollAxes();
    }

    /**
     * Receives the child's scroll before the child uses it; dy < 0 means the finger moves down,
     * and if a pull may start or continue, the whole dy is consumed here.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        boolean canCarryPullDown = dy < 0 && canPullDown();
        boolean canCarryPullUp = dy > 0 && canPullUp();

        boolean shouldPull = mPtrIndicator.isInStartPosition() && (canCarryPullDown || canCarryPullUp);

        boolean willPullDown = dy < 0 && (canPullDown() || mPtrIndicator.isPullingUp());
        boolean willPullUp = dy > 0 && (canPullUp() || mPtrIndicator.isPullingDown());

        boolean canMove = shouldPull || willPullDown || willPullUp;
        if (canMove) {
            this.isBeingDragged = true;
            // The move is divided by the resistance and negated to match the indicator's sign;
            // example: a dy of -30 with a resistance of 2 moves the indicator by +15.
            doMovePos(-(int) (dy / mPtrIndicator.getResistance()));
            consumed[1] = dy;
        } else {
            consumed[1] = 0;
        }

        mParentOffsetInWindow[0] = 0;
        mParentOffsetInWindow[1] = 0;
        // Whatever remains after this layout's share is offered to its own nested scrolling
        // parent.
        mNestedChild.dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], consumed, mParentOffsetInWindow);

    }

    /**
     * While a header or footer is out, the fling is reported as consumed so the content does not
     * fling; at start, it is offered to the parent.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {

        if (mPtrIndicator.isInStartPosition())
            return mNestedChild.dispatchNestedPreFling(velocityX, velocityY);
        else
            return true;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return mNestedChild.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Passes the child's consumed and unconsumed scroll on to this layout's parent without moving
     * anything here.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        mParentOffsetInWindow[0] = 0;
        mParentOffsetInWindow[1] = 0;
        mNestedChild.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, mParentOffsetInWindow);
    }

    /**
     * Replacing the view with a different non-null one removes the old one; index 0 draws the
     * background behind every other child, and the content is then raised above it.
     */
    public void setSkinBgView(View v) {
        if (mSkinBgView != null && v != null && mSkinBgView != v) {
            removeView(mSkinBgView);
        }
        mSkinBgView = v;
        if (mSkinBgView != null) {
            addView(mSkinBgView, 0, mSkinBgView.getLayoutParams());
        }

        if (mContentView != null) {
            mContentView.bringToFront();
        }
    }

    /**
     * Replaces a previous header, keeps the content above it in drawing order and, if the view
     * implements PtrUICallback, registers it as the header callback.
     */
    public void setRefreshView(View v) {
        if (mRefreshView != null && v != null && mRefreshView != v) {
            removeView(mRefreshView);
        }
        mRefreshView = v;
        addView(mRefreshView);

        if (mContentView != null) {
            mContentView.bringToFront();
        }

        if (v instanceof PtrUICallback) {
            mPtrUICallbackHolder.setHeader((PtrUICallback) v);
        }

    }

    public View getRefreshHeader() {

        return mRefreshView;
    }

    /**
     * The loading animation is added above every other child and starts invisible.
     */
    public void setOutLoadingView(LottieAnimationView v, FrameLayout.LayoutParams layoutParams) {
        if (mLoadingView != null && v != null && mLoadingView != v) {
            removeView(mLoadingView);
        }
        mLoadingView = v;
        addView(mLoadingView, layoutParams);
        if (mLoadingView != null) {
            mLoadingView.bringToFront();
            mLoadingView.setVisibility(INVISIBLE);
        }

    }

    public LottieAnimationView getOutLoadingView() {
        return mLoadingView;
    }

    /**
     * Same as setRefreshView for the footer, which is registered as the footer callback if it
     * implements PtrUICallback.
     */
    public void setLoadView(View v) {
        if (mLoadView != null && v != null && mLoadView != v) {
            removeView(mLoadView);
        }
        this.mLoadView = v;
        addView(mLoadView);

        if (mContentView != null) {
            mContentView.bringToFront();
        }

        if (v instanceof PtrUICallback) {
            mPtrUICallbackHolder.setFooter((PtrUICallback) v);
        }

    }

    public View getLoadView() {

        return mLoadView;
    }

    /**
     * Replaces a previous content view; the header, footer and background setters raise the
     * content again when they add their views after it.
     */
    public void setContentView(V contentView) {
        if (mContentView != null && contentView != null && mContentView != contentView) {
            removeView(mContentView);
        }
        this.mContentView = contentView;
        addView(mContentView);
    }

    public V getContentView() {
        return this.mContentView;
    }

    public void setFrontView(View frontView) {
        if (mFrontView != null && frontView != null && mFrontView != frontView) {
            removeView(mFrontView);
        }
        this.mFrontView = frontView;
        addView(mFrontView);
    }

    public View getFrontHeader() {
        return mFrontView;
    }

    public boolean isEnableContentScroll() {
        return mEnableContentScroll;
    }

    /**
     * Turning content scrolling off also turns off nested scrolling and installs a plain View as
     * the front view, so onTouchEvent keeps handling pulls; turning it on enables nested
     * scrolling.
     */
    public void setEnableContentScroll(boolean enableContentScroll) {
        this.mEnableContentScroll = enableContentScroll;
        if (mEnableContentScroll) {
            enableNestedScroll = true;
        } else {
            enableNestedScroll = false;
            setFrontView(new View(getContext()));
        }
    }

    @Override
    public void addToLayoutList(View view, LayoutParams params) {
        mLayoutViewList.add(view);
        addView(view, params);
    }

    @Override
    public void addToLayoutList(View view, int index, LayoutParams params) {
        mLayoutViewList.add(view);
        addView(view, index, params);
    }

    /**
     * The view joins the extra list and becomes the one that sees touches first; a later call
     * moves that role to the new view.
     */
    @Override
    public void addSpecialToLayoutList(View view, int index, LayoutParams params) {
        mLayoutViewList.add(view);
        specialView = view;
        addView(specialView, index, params);
    }

    @Override
    public void removeFromLayoutList(View view) {
        mLayoutViewList.remove(view);
        removeView(view);
    }

    /**
     * Callbacks that also implement IPtrLayout are asked to add their own views to this layout.
     */
    public void addPtrCallback(PtrUICallback callback) {
        if (mPtrUICallbackHolder != null) {
            mPtrUICallbackHolder.addPtrCallback(callback);
            if (callback instanceof IPtrLayout) {
                ((IPtrLayout) callback).addToLayout(this);
            }
        }
    }

    /**
     * Mirror of addPtrCallback: IPtrLayout callbacks remove their views again.
     */
    public void removePtrCallback(PtrUICallback callback) {
        if (mPtrUICallbackHolder != null) {
            mPtrUICallbackHolder.removePtrCallback(callback);
            if (callback instanceof IPtrLayout) {
                ((IPtrLayout) callback).removeFromLayout(this);
            }
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public String getRefreshType() {
        return mRefreshType;
    }

    public void setRefreshType(String refreshType) {
        mRefreshType = refreshType;
    }

    /**
     * reset refresh type
     */
    public void resetRefreshType() {
        mRefreshType = null;
    }

    /**
     * The status of PtrLayout, the default status is {@link #PTR_STATUS_INIT}.
     * When refresh complete, the status will be set on {@link #PTR_STATUS_INIT} again.
     */
    public enum PtrStatus {
        /**
         * Order matters: ordinal checks treat REFRESHING and later as busy for refresh, and
         * LOADING and later as busy for load.
         */
        PTR_STATUS_INIT,
        PTR_STATUS_PREPARE,
        PTR_STATUS_REFRESHING,
        PTR_STATUS_LOADING,
        PTR_STATUS_COMPLETE,
        PTR_STATUS_NO_MORE_DATA,
    }
}
