/*
 * Wraps a header and a scrollable child in a NestedScrollView that collapses the header before the
 * child scrolls. During nested scrolling it takes upward scroll deltas for itself until its scroll
 * position reaches getTotalOffset, and after that leaves them to the child. Once the child reaches
 * its top, leftover downward deltas scroll this view back. At scroll position zero, a finger
 * pulled down past the touch slop enlarges stickyView's top margin, and release or cancel animates
 * the margin back to restMargin. Every scroll change reports the collapse progress to
 * offsetListener.
 */
package com.iqiyi.ishow.personalspace.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import app.widget.DensityUtils;

import com.iqiyi.ishow.utils.pulltorefresh.NestedPtrRecyclerView;

import androidx.core.view.NestedScrollingParent2;

/**
 * 支持嵌套另一个可滚动布局上去
 */
public class StickyScrollView extends NestedScrollView implements NestedScrollingParent2, NestedPtrRecyclerView.StickyParent {

    public View topView;
    public View stickyView;
    /**
     * Pixels subtracted from the header's extent in getTotalOffset, so collapsing stops that far
     * short of the header's full height plus top margin.
     */
    public int stickyOffset;
    public OffsetChangeListener offsetListener;

    public float downY;
    public float lastY;
    public float currentY;
    /**
     * Each pixel of finger movement changes stickyView's margin by half a pixel.
     */
    public float pullRatio = 0.5f;
    /**
     * Set once a downward stretch succeeds; only then may upward moves shrink the margin, and it
     * is cleared on up or cancel.
     */
    public boolean pulling = false;
    /**
     * Kept in a field so that a new touch down can cancel a running spring back.
     */
    public ValueAnimator animator;
    public AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * 静止时候的上外边距
     */
    public int restMargin = 0;
    /**
     * 最大下拉距离 zoomThreshold
     */
    public int zoomThreshold = (int) (DensityUtils.dp2px(getContext(), 62.0f) * 1.2f);
    /**
     * Finger travel from downY smaller than this never starts a stretch.
     */
    public int touchSlop;

    public interface OffsetChangeListener {
        void onOffsetChanged(float offset);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setStickyView(View stickyView, int offset) {
        this.stickyView = stickyView;
        this.stickyOffset = offset;
    }

    public void setOffset(int stickyOffset) {
        this.stickyOffset = stickyOffset;
    }

    public void setOffsetChangeListener(OffsetChangeListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    public void setZoomThreshold(int zoomThreshold) {
        this.zoomThreshold = zoomThreshold;
    }

    private int getTotalOffset() {
        if (topView == null) {
            return 0;
        }
        // topView's layout params must be LinearLayout.LayoutParams, or the cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
        // Example: height 600, topMargin 0 and stickyOffset 100 give 500.
        return topView.getHeight() + params.topMargin - stickyOffset;
    }

    /**
     * Returns false with no stickyView or when the margin is already at its limit in the move's
     * direction. Otherwise it rewrites the margin and returns true, which tells onTouchEvent to
     * consume the move.
     */
    public final boolean stretchTopView(float delta) {
        if (stickyView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickyView.getLayoutParams();
            if (delta > 0) {
                if (params.topMargin >= zoomThreshold) {
                    return false;
                }
                // Example: margin 200 and delta 60 give 230, which is clamped to 223.
                int value = (int) (params.topMargin + delta * pullRatio);
                params.topMargin = value < zoomThreshold ? value : zoomThreshold;
                stickyView.setLayoutParams(params);
                return true;
            } else {
                if (params.topMargin <= 0) {
                    return false;
                }
                // Delta is negative here. Example: margin 10 and delta -30 give -5, which is
                // clamped to 0.
                int value = (int) (params.topMargin + delta * pullRatio);
                params.topMargin = value >= 0 ? value : 0;
                stickyView.setLayoutParams(params);
                return true;
            }
        }
        return false;
    }

    public final void springBack() {
        if (stickyView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickyView.getLayoutParams();
            // Animates from wherever the margin is now, so after an unfinished pull it is a 200 ms
            // return to restMargin.
            animator = ValueAnimator.ofInt(params.topMargin, restMargin);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) stickyView.getLayoutParams();
                    params2.topMargin = (Integer) animator.getAnimatedValue();
                    stickyView.setLayoutParams(params2);
                }
            });
            animator.setDuration(200L);
            animator.setInterpolator(interpolator);
            animator.start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here as well as in onTouchEvent, because a child may consume the down event and
        // onTouchEvent then would not see it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            lastY = ev.getY();
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getY();
                // tmp keeps the previous Y, so stretching uses the delta per event, while the slop
                // check uses the distance from downY.
                float tmp = lastY;
                lastY = ev.getY();
                //判定下滑
                if (getScrollY() == 0
                        && !(Math.abs(downY - currentY) < touchSlop)) {
                    if (currentY - tmp > 0) {
                        if (stretchTopView(currentY - tmp)) {
                            pulling = true;
                            // Returning true skips super, so the view does not also scroll for
                            // this move.
                            return true;
                        }
                    } else if (currentY - tmp < 0) {
                        // Without an earlier stretch in this gesture, upward moves fall through to
                        // normal scrolling.
                        if (pulling && stretchTopView(currentY - tmp)) {
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Springs back even when no pull happened; the animation then runs between equal
                // values.
                springBack();
                pulling = false;
                break;
            case MotionEvent.ACTION_UP:
                springBack();
                pulling = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 0 at the top, 1 once the header has collapsed by getTotalOffset.
        float ratio = getScrollY() / (float) getTotalOffset();
        if (offsetListener != null) {
            offsetListener.onOffsetChanged(ratio);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    // Nested scrolling: accept vertical scrolls only
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Example: scrollY 450, total 500 and dy 80 clamp dy to 50, which is consumed, and the
        // child gets the remaining 30.
        if (dy > 0 && getScrollY() < getTotalOffset()) {
            if (getScrollY() + dy >= getTotalOffset()) {
                dy = getTotalOffset() - getScrollY();
            }
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A negative dyUnconsumed means the child could not scroll further down, so this view
        // scrolls back toward its top.
        if (dyUnconsumed < 0 && getScrollY() > 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean isScrolledToOffset() {
        // Lets the child know whether the header has fully collapsed.
        return getScrollY() >= getTotalOffset();
    }

    @Override
    public boolean isFlingBlocked() {
        // Fixed to false, so flings are never reported as blocked.
        return false;
    }
}
