/*
 * Makes a vertical LinearLayout act as a collapsing header above a scrolling child, moving its own
 * scrollY between a lower bound (negative when a zoom view is configured) and an upper bound of
 * header height minus recyclerViewOffset. Scroll reaches it two ways: as a NestedScrollingParent2,
 * where onNestedPreScroll and onNestedScroll take the share of the child's scroll that the header
 * should absorb, and through its own touch handling with a drag, fling and OverScroller driven by
 * computeScroll. Every position change goes through the overridden scrollTo, which clamps to the
 * bounds and calls updateZoom to stretch the zoom view while scrollY is negative. springBack
 * animates any such overscroll back to zero, and onScrollChanged reports collapse progress to an
 * optional listener.
 */
package com.iqiyi.ishow.view.nested_scroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;

import ui.recycler.RecyclerViewProvider;

public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent2 {

    public NestedScrollingParentHelper nestedScrollingHelper = new NestedScrollingParentHelper(this);
    public int activePointerId;
    /**
     * Only one extra pointer is tracked; when the active pointer lifts, this one takes over so a
     * two-finger drag continues without a jump.
     */
    public int secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
    public float secondaryLastY = 0.0F;
    public float lastTouchY;
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public boolean isDragging = false;
    public OverScroller scroller;
    public VelocityTracker velocityTracker;
    public RecyclerViewProvider childHandler;
    public View headerView;
    public int headerHeight;
    public View targetView;
    public OffsetChangeListener offsetChangeListener;
    public ZoomScaleListener zoomScaleListener;
    /**
     * Height of the header strip that stays visible when fully collapsed; it shrinks the upper
     * scroll bound and the target's height by the same amount.
     */
    public int recyclerViewOffset = 0;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    /**
     * Prefers the nested-scroll target when it is itself a RecyclerView, otherwise asks the
     * provider, and yields null when neither is set.
     */
    private RecyclerView getRecyclerView() {
        return (targetView instanceof RecyclerView) ?
                (RecyclerView) targetView : ((childHandler != null) ? childHandler.getRecyclerView() : null);
    }

    @Override
    public void computeScroll() {
        // Applies each fling step through scrollTo so clamping and zoom stay in effect. A fling at
        // or below zero with speed under fifty times the minimum fling velocity is cut short, and
        // once finished springBack returns any overscroll to zero.
        if (scroller.computeScrollOffset()) {
            final int currY = scroller.getCurrY();
            final float currVelocity = scroller.getCurrVelocity();
            scrollTo(0, scroller.getCurrY());
            if (currY <= 0 && Math.abs(currVelocity) < minFlingVelocity * 50) {
                scroller.abortAnimation();
            }
            if (scroller.isFinished()) {
                springBack();
            }
            postInvalidate();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes,
                                       int type) {
        // Accepts any nested scroll with a vertical component, whatever the child or type.
        final boolean b = (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        return b;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes,
                                       int type) {
        nestedScrollingHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        nestedScrollingHelper.onStopNestedScroll(target, type);
        // Springs back only once the RecyclerView is idle; while it is still flinging, the type 1
        // branch of onNestedPreScroll handles the spring back instead.
        if (isOverScrolledIdle()) {
            springBack();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed,
                                  int type) {
        // A running fling of this layout would fight the child's scroll, so it is stopped first.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int topBoundary = getScrollUpOffset();
        int bottomBoundary = getScrollDownOffset();
        // Upward scroll (dy > 0) collapses the header before the child scrolls; downward scroll
        // reaches the header only once the child cannot scroll further toward its top.
        final boolean up = dy > 0 && getScrollY() < topBoundary;
        final boolean down = dy < 0 && getScrollY() >= bottomBoundary && !target.canScrollVertically(-1);
        if (up) {
            // Clips dy so the header stops exactly at the upper bound; e.g. headerHeight 600 and
            // recyclerViewOffset 100 give a bound of 500, so dy 80 at scrollY 450 becomes 50, and
            // the child gets the remaining 30.
            if (getScrollY() + dy > topBoundary) {
                dy = topBoundary - getScrollY();
            }
            scrollBy(0, dy);
            consumed[1] = dy;
        } else if (down) {
            // Clips to the lower bound, which is -zoomOffset with a zoom view and 0 without one,
            // so a downward pull can overscroll only as far as zoomOffset.
            if (getScrollY() + dy < bottomBoundary) {
                dy = bottomBoundary - getScrollY();
            }
            scrollBy(0, dy);
            // 注意NestedScroll时回弹的时机
            // type 1: non-touch (fling) nested scroll
            if (type == 1) {
                // During a child fling, spring back once the header is overscrolled and the step
                // is under 20 px, or the lower bound is reached, stopping the RecyclerView so it
                // does not keep pushing into the overscroll.
                final boolean overDrag = getScrollY() < 0 && -dy < 20;
                if (overDrag || getScrollY() == getScrollDownOffset()) {
                    stopRecyclerScroll();
                    springBack();
                }
            }
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // Downward scroll the child could not use (it is at its top) moves the layout down;
        // scrollTo clamps it to the lower bound.
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    /**
     * True when the layout is pulled below zero and no RecyclerView scroll is in progress, which
     * is when spring back can start without conflict.
     */
    public final boolean isOverScrolledIdle() {
        final RecyclerView recyclerView = getRecyclerView();
        return (getScrollY() < 0 && recyclerView != null &&
                recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY,
                                 boolean consumed) {
        // Neither fling hook is handled, so the child flings by itself and any excess reaches this
        // layout as type 1 pre-scrolls.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int act = e.getActionIndex();
        float y = e.getY(act);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initVelocityTracker();
                cancelResetAnimator();
                velocityTracker.addMovement(e);
                lastTouchY = y;
                activePointerId = e.getPointerId(act);
                // A touch landing during this layout's own fling is intercepted at once so the
                // fling can be caught by onTouchEvent.
                isDragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                try {
                    secondaryPointerId = e.getPointerId(act);
                    secondaryLastY = e.getY(act);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                    secondaryLastY = 0.0F;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the active pointer lifts, tracking switches to the secondary pointer and
                // the velocity history is cleared, since it belongs to the lifted finger.
                if (e.getPointerId(act) == activePointerId) {
                    activePointerId = secondaryPointerId;
                    lastTouchY = secondaryLastY;
                    velocityTracker.clear();
                } else {
                    secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                    secondaryLastY = 0.0F;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    y = e.getY(e.findPointerIndex(activePointerId));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Intercepts a drag only while no vertical nested scroll is running; during one,
                // the child keeps the events and feeds this layout via the nested-scroll
                // callbacks.
                if (Math.abs(y - lastTouchY) > touchSlop && (getNestedScrollAxes() & SCROLL_AXIS_VERTICAL) == 0) {
                    isDragging = true;
                    lastTouchY = y;
                    initVelocityTracker();
                    velocityTracker.addMovement(e);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                recycleVelocityTracker();
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int act = e.getActionIndex();
                activePointerId = e.getPointerId(act);
                lastTouchY = e.getY(act);
                isDragging = !scroller.isFinished();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    int index = e.findPointerIndex(activePointerId);
                    if (index == -1) {
                        return true;
                    }
                    float y = e.getY(index);
                    // Positive when the finger moves up, which scrolls content up and collapses
                    // the header.
                    int offset = (int) (lastTouchY - y);
                    if (!isDragging && Math.abs(offset) > touchSlop) {
                        requestDisallowParentIntercept();
                        initVelocityTracker();
                        velocityTracker.addMovement(e);
                        isDragging = true;
                        // Removes the slop from the first step so the content does not jump; e.g.
                        // offset 30 with slop 8 scrolls 22.
                        offset = offset > 0 ? offset - touchSlop : offset + touchSlop;
                    }
                    if (isDragging) {
                        scrollBy(0, dampenScroll(offset));
                        lastTouchY = y;
                    }
                    if (secondaryPointerId != MotionEvent.INVALID_POINTER_ID) {
                        index = e.findPointerIndex(secondaryPointerId);
                        // Keeps the secondary pointer's last Y current so a handover on pointer up
                        // resumes from where that finger is.
                        secondaryLastY = e.getY(index);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Velocity is in pixels per second, capped at the maximum fling velocity; it
                    // is negated for fling because a finger moving down has positive velocity but
                    // must lower scrollY.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    act = e.getActionIndex();
                    int velocity = (int) velocityTracker.getYVelocity(
                            e.getPointerId(act));
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(-velocity);
                    } else {
                        springBack();
                    }
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (targetView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        // The target gets the full height minus the strip that stays visible, so once the header
        // is scrolled by its upper bound the target exactly fills the rest; the second measure
        // pass applies the new height.
        lp.height = getMeasuredHeight() - recyclerViewOffset;
        targetView.setLayoutParams(lp);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fraction of collapse: 0 at rest, 1 at the upper bound, negative while overscrolled; e.g.
        // scrollY 250 over a bound of 500 gives 0.5.
        float offset = getScrollY() / (float) (headerHeight - recyclerViewOffset);
        if (offsetChangeListener != null) {
            offsetChangeListener.onOffsetChanged(offset);
        }
    }

    public interface OffsetChangeListener {
        void onOffsetChanged(float offset);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Header height includes its top margin because that margin also scrolls off before the
        // header is fully hidden.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        headerHeight = headerView.getMeasuredHeight() + layoutParams.topMargin;
    }

    /**
     * Lower scroll bound; it can be negative only when a zoom view is configured.
     */
    private int getScrollDownOffset() {
        if (zoomView == null) {
            return 0;
        }
        return -zoomOffset;
    }

    public void setZoomScaleListener(ZoomScaleListener zoomScaleListener) {
        this.zoomScaleListener = zoomScaleListener;
    }

    public interface ZoomScaleListener {
        /**
         * Returning true means the listener has handled the zoom, and updateZoom skips its own
         * resizing for that scroll position.
         */
        boolean onZoomScroll(int scrollY, int pregnantOffset);
    }

    private int getScrollUpOffset() {
        return headerHeight - recyclerViewOffset;
    }

    /**
     * Needs zoomBaseHeight, which setZoomConfig fills in after layout when no height was given;
     * before that no zoom happens.
     */
    public final void updateZoom() {
        if (zoomView != null && zoomBaseHeight > 0) {
            ViewGroup.LayoutParams p = zoomView.getLayoutParams();
            if (p == null) {
                return;
            }
            if (zoomScaleListener != null && zoomScaleListener.onZoomScroll(getScrollY(), getScrollDownOffset())) {
                return;
            }
            int scrollY = getScrollY();
            if (scrollY < 0) {
                int sy = -scrollY;
                // The zoom view grows by the overscroll distance and is also scaled; e.g. base 400
                // and scrollY -100 give height 500 and, with a nonzero lower bound, a scale of 1 +
                // 0.5 * 100 / 400 = 1.125.
                p.height = zoomBaseHeight + sy;
                float scale = Math.max(1 + 0.5f * ((float) sy / (getScrollDownOffset() == 0 ? (-getScrollDownOffset()) : zoomBaseHeight)), 1.0f);
                zoomView.setScaleX(scale);
                zoomView.setScaleY(scale);
                zoomView.setTranslationY(0);
            } else {
                zoomView.setScaleY(1);
                zoomView.setScaleX(1);
                p.height = zoomBaseHeight;
                // While collapsing, the zoom view is moved up at half the scroll speed, e.g.
                // scrollY 200 shifts it by -100, giving a parallax effect.
                zoomView.setTranslationY(-getScrollY() / 2f);
            }
            requestLayout();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int bottom = getScrollDownOffset();
        int top = getScrollUpOffset();
        // The single place where both scroll bounds are enforced; touch, nested scroll, fling and
        // spring back all pass through it.
        if (y < bottom) {
            y = bottom;
        } else if (y > top) {
            y = top;
        }
        super.scrollTo(x, y);
        updateZoom();
    }

    public final int dampenScroll(int pendingScrollY) {
        if (zoomView == null) {
            return pendingScrollY;
        }
        // Only a further downward pull while already overscrolled is damped; e.g. offset -40 with
        // zoomFactor 0.5 scrolls -20.
        if (pendingScrollY < 0 && getScrollY() < 0 && !(zoomFactor <= 0)) {
            pendingScrollY *= zoomFactor;
        }
        return pendingScrollY;
    }

    public ValueAnimator resetAnimator;
    public int zoomBaseHeight = -1;
    public float zoomFactor = 0.5f;
    public int zoomOffset = 0;
    public View zoomView;

    public final void cancelResetAnimator() {
        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.cancel();
        }
        resetAnimator = null;
    }

    /**
     * The animation runs the zoom view's height from its current value down to the base, mapping
     * each value to scrollY = base - value, so height 500 with base 400 starts at -100 and ends at
     * 0. This relies on updateZoom having set the height to base plus overscroll.
     */
    public final void springBack() {
        if (getScrollY() < 0 && zoomView != null) {
            cancelResetAnimator();
            ViewGroup.LayoutParams p = zoomView.getLayoutParams();
            if (p == null) {
                return;
            }
            int viewHeight = p.height;
            // A negative layout height stands for MATCH_PARENT or WRAP_CONTENT, so the measured
            // height is used instead.
            viewHeight = viewHeight < 0 ? zoomView.getMeasuredHeight() : viewHeight;
            resetAnimator = ValueAnimator.ofInt(viewHeight, zoomBaseHeight);
            resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    scrollTo(0, zoomBaseHeight - value);
                }
            });
            resetAnimator.setDuration(200);
            resetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            resetAnimator.start();
        }
    }

    public void fling(int velocityY) {
        if (scroller == null) {
            return;
        }
        // The fling is limited to the same range scrollTo enforces, so the scroller never runs
        // past either bound.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, getScrollDownOffset(), getScrollUpOffset());
        invalidate();
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        // Relayout is requested so onMeasure can resize the new target.
        requestLayout();
    }

    public View setHeaderView(View headerView) {
        this.headerView = headerView;
        return headerView;
    }

    public void setChildHandler(RecyclerViewProvider childHandler) {
        this.childHandler = childHandler;
    }

    public void setOffsetChangeListener(OffsetChangeListener offsetChangeListener) {
        this.offsetChangeListener = offsetChangeListener;
    }

    public void setRVOffset(int recyclerViewOffset) {
        this.recyclerViewOffset = recyclerViewOffset;
    }

    public final void stopRecyclerScroll() {
        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.stopNestedScroll();
            rv.stopScroll();
        }
    }

    public void requestDisallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    public void endDrag() {
        isDragging = false;
        recycleVelocityTracker();
        lastTouchY = 0;
    }

    public void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    public void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    public static class ZoomConfig {
        public View view;
        public int offset;
        public float zoomFactor = 0.75f;
        public int zoomHeight;

        public ZoomConfig(View view, int offset) {
            this.view = view;
            this.offset = offset;
        }
    }

    public void setZoomConfig(ZoomConfig config) {
        zoomView = config != null ? config.view : null;
        zoomOffset = config != null ? config.offset : 0;
        zoomFactor = config != null ? config.zoomFactor : zoomFactor;
        zoomBaseHeight = config != null ? config.zoomHeight : -1;
        // Without an explicit height the base is taken from the view's measured height once it has
        // been laid out, which the posted runnable waits for.
        if (zoomView != null && zoomBaseHeight <= 0) {
            zoomView.post(new Runnable() {
                @Override
                public void run() {
                    if (zoomView != null) {
                        zoomBaseHeight = zoomView.getMeasuredHeight();
                    }
                }
            });
        }
    }
}
