/*
 * Turns a WebView into a pull-down view: when the page is at its top and the user drags downward,
 * the whole view slides down by a damped amount and an optional head TextView is shown. On release
 * it animates back to zero and notifies a PushCallback. Touch moves (onTouchEvent) and scroll
 * deltas reported to overScrollBy both feed applyScrollDelta, which accumulates headOffset and
 * decides whether the head is visible. The flags headVisible, touchFinished and skipNextOverScroll
 * tie those two paths together within one gesture and are reset on each ACTION_DOWN. With
 * fitSideScroll set, the direct parent is asked not to intercept moves until a horizontal edge is
 * reached.
 */
package com.iqiyi.webview.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import weblog.Logger2;

import com.iqiyi.webview.webcore.SystemWebView;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ViewPager;

public class ScrollWebView extends SystemWebView {
    /**
     * Damping divisor: an accumulated pull of N pixels moves the view by about N/3.5 pixels, so a
     * headOffset of -35 gives a translation of 10.
     */
    public final double scrollRatio = 3.5D;
    /**
     * When false, onTouchEvent and overScrollBy pass straight to the base class, so no head or
     * translation logic runs.
     */
    public boolean scrollEnabled = true;
    /**
     * True while the current gesture has pulled the page above its top; the move, release and
     * overScrollBy paths all branch on it.
     */
    public boolean headVisible = false;
    /**
     * Set on ACTION_UP or ACTION_CANCEL so that later scroll deltas, for example from a fling, no
     * longer change the head; cleared on the next ACTION_DOWN.
     */
    public boolean touchFinished = false;
    /**
     * One-shot flag set when a move hides the head, so that the next overScrollBy pins the page to
     * the top instead of jumping by that delta.
     */
    public boolean skipNextOverScroll = false;
    /**
     * Y of the previous event, rewritten after every event, so MOVE deltas are measured from the
     * last event and not from the gesture start.
     */
    public int touchStartY;
    /**
     * Sum of deltas since ACTION_DOWN while the head is visible; negative values mean the page is
     * pulled downward.
     */
    public int headOffset = 0;
    /**
     * Cached height of the head text; 0 means it has not been measured yet.
     */
    public int headTextHeight = 0;
    /**
     * When true, the head TextView is offset along with the pull and reset to 0 on release.
     */
    public boolean syncHeadText = true;

    public TextView headView;
    public PushCallback pushCallback;
    public boolean mayBeRedirect = false;
    public boolean fitSideScroll = false;
    public ValueAnimator offsetAnimator;

    public ScrollWebView(Context context) {
        super(context);
        // Each constructor allows over-scrolling whatever the content size.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public boolean isScrollToTop() {
        // True only at vertical offset 0.
        return getScrollY() == 0;
    }

    public void setScrollEnable(boolean z) {
        this.scrollEnabled = z;
    }

    public void setHeadView(TextView textView) {
        this.headView = textView;
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void setMayBeRedirect(boolean z) {
        this.mayBeRedirect = z;
    }

    public boolean isMayBeRedirect() {
        return this.mayBeRedirect;
    }

    public void setFitSideScrollEnable(boolean z) {
        this.fitSideScroll = z;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // The constructors call this, so any exception from the base setter is printed and
        // swallowed rather than aborting construction.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable th) {
            ExceptionUtils.printStackTrace(th);
        }
    }

    @Override
    public void onOverScrolled(int i, int i2, boolean z, boolean z2) {
        // A horizontal clamp means the content hit a side edge; the parent is then allowed to
        // intercept again, undoing the request made in the fitSideScroll branch of onTouchEvent so
        // that an enclosing pager can take the swipe.
        if (z) {
            ViewParent findScrollParent = findScrollParent(this);
            if (findScrollParent != null) {
                findScrollParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(i, i2, z, z2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch event clears the redirect flag.
        setMayBeRedirect(false);
        if (!this.scrollEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN starts a new gesture, so the head state, the offset and the finished
            // flag are reset.
            this.headVisible = false;
            this.headOffset = 0;
            this.touchFinished = false;
            this.touchStartY = (int) motionEvent.getY();
        }
        if (!this.touchFinished && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.headVisible) {
                // The delta is positive when the finger moves up; for example, a previous Y of 400
                // and a current Y of 420 give -20, a pull downward.
                int y = this.touchStartY - ((int) motionEvent.getY());
                this.touchStartY = (int) motionEvent.getY();
                applyScrollDelta(y);
                // While the head stays visible the move is consumed, so the base WebView does not
                // scroll; if this delta hid it, the event falls through and the next overScrollBy
                // is neutralised.
                if (this.headVisible) {
                    return true;
                }
                this.skipNextOverScroll = true;
            } else if (this.fitSideScroll && this.headOffset == 0) {
                ViewParent findScrollParent = findScrollParent(this);
                if (findScrollParent != null) {
                    findScrollParent.requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(motionEvent);
            }
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (this.headVisible) {
                // The start value uses the same rounding as applyScrollDelta, so the animation
                // begins at the current translation; for example, headOffset -70 gives 20,
                // animated to 0.
                animateTranslationY((int) (Math.abs(this.headOffset / 3.5d) + 0.5d), 0);
                if (this.syncHeadText) {
                    TextView textView = this.headView;
                    if (textView != null) {
                        textView.setTranslationY(0.0f);
                    }
                }
                PushCallback pushCallback = this.pushCallback;
                if (pushCallback != null) {
                    // The callback runs only when the head was visible at release, that is, when
                    // the page was actually pulled down.
                    pushCallback.callback();
                }
            }
            // Later overScrollBy calls skip applyScrollDelta until the next ACTION_DOWN.
            this.touchFinished = true;
        }
        this.touchStartY = (int) motionEvent.getY();
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean overScrollBy(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, boolean z) {
        // The third argument is the horizontal scroll position; with fitSideScroll set, a
        // horizontally scrolled page gets plain scrolling with no pull logic.
        if (!this.scrollEnabled || (this.fitSideScroll && i3 > 0)) {
            return super.overScrollBy(i, i2, i3, i4, i5, i6, i7, i8, z);
        }
        if (!this.touchFinished) {
            applyScrollDelta(i2);
            if (this.headVisible) {
                // Replacing deltaY with minus the current scrollY makes the base class land at
                // scroll 0, so the content stays pinned while the view itself is translated.
                i2 = i4 * -1;
            }
        }
        if (this.skipNextOverScroll) {
            // Consumes the flag set when a touch move hid the head, pinning the page to the top
            // for exactly one call.
            i2 = i4 * -1;
            this.skipNextOverScroll = false;
        }
        return super.overScrollBy(i, i2, i3, i4, i5, i6, i7, i8, z);
    }

    public final void showHeadView() {
        TextView textView = this.headView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideHeadView() {
        TextView textView = this.headView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    // Walks up the parents until a scrolling container is reached, but returns the direct parent.
    public final ViewParent findScrollParent(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        }
        if (!(parent instanceof ViewPager) && !(parent instanceof AbsListView) && !(parent instanceof ScrollView) && !(parent instanceof HorizontalScrollView) && (parent instanceof View)) {
            findScrollParent((View) parent);
        }
        return parent;
    }

    private int getHeadTextHeight() {
        // Computed once and then cached; callers check that headView is non-null first, because
        // the measurement reads its text size, typeface and padding.
        if (this.headTextHeight <= 0) {
            Paint paint = new Paint();
            paint.setTextSize(this.headView.getTextSize());
            paint.setTypeface(this.headView.getTypeface());
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Ascent is negative, so descent minus ascent is the line height; for example, padding
            // 10, ascent -30 and descent 8 give 20 + 38 = 58.
            this.headTextHeight = this.headView.getPaddingTop() * 2 + fontMetricsInt.descent - fontMetricsInt.ascent;
        }
        return this.headTextHeight;
    }

    public final void applyScrollDelta(int offset) {
        // With the view at the top of its parent (getTop 0) and scroll 0, any negative delta shows
        // the head.
        if (getScrollY() + offset < getTop()) {
            if (!headVisible) {
                showHeadView();
                Logger2.info("ScrollWebView", "show head view");
            }
            headVisible = true;
        } else if (headOffset > 0) {
            if (headVisible) {
                hideHeadView();
                Logger2.info("ScrollWebView", "hide head view");
            }
            headVisible = false;
        }

        if (!this.headVisible) {
            // Whenever the head is hidden, the view and the head text are snapped back to no
            // translation.
            setTranslationY(0.0f);
            if (syncHeadText && headView != null) {
                headView.setTranslationY(0.0f);
            }
        } else {
            headOffset += offset;
            // Translation is updated only while the net pull is downward; once headOffset turns
            // positive, the last translation stays until the next call hides the head.
            if (this.headOffset <= 0) {
                int t = (int) (Math.abs(this.headOffset / scrollRatio) + 0.5D);
                setTranslationY(t);
                if (this.syncHeadText && this.headView != null && t >= getHeadTextHeight()) {
                    // The text moves by half of how far the translation exceeds its own height;
                    // for example, t 78 with height 58 moves it by 10.
                    this.headView.setTranslationY(((float) (t - getHeadTextHeight())) / 2.0f);
                }
            }
        }
    }

    public final void animateTranslationY(int start, int end) {
        // One animator is reused across releases, and its old listeners are removed so that
        // exactly one listener drives the translation.
        if (this.offsetAnimator == null) {
            this.offsetAnimator = new ValueAnimator();
        }
        this.offsetAnimator.removeAllUpdateListeners();
        this.offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ScrollWebView.this.setTranslationY((float) intValue);
            }
        });
        this.offsetAnimator.setIntValues(start, end);
        this.offsetAnimator.setDuration(200L);
        this.offsetAnimator.setInterpolator(new DecelerateInterpolator());
        this.offsetAnimator.start();
    }

    /**
     * Receiver for a completed pull: notified from onTouchEvent on release while the head is
     * visible.
     */
    public interface PushCallback {
        void callback();
    }
}
