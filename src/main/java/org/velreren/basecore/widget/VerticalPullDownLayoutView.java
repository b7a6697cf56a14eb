/*
 * Lets the user drag a target child, by default the first child, downward by changing its
 * translationY. onInterceptTouchEvent takes over a gesture once it is clearly vertical, and
 * onTouchEvent then moves the child with the finger. On release, onRelease animates the child
 * either fully down to its height or back to 0, depending on the trigger point. The listener fires
 * only after a completed, uncancelled slide-down. setCloseSlide(true) stops interception, so
 * children keep every gesture.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import device.DisplayUtils;

import view.SmudgeElements;

public class VerticalPullDownLayoutView extends FrameLayout {
    private static final long ANIMATOR_DURATION = 200;
    /**
     * Offset in pixels that a release must reach to slide fully down. It defaults to 150 dp.
     */
    private int mTriggerPoint;
    /**
     * Raw screen coordinates, so the child's own translation does not disturb them.
     */
    private float mXDown, mXMove, mYMove, mYLastMove;
    private float mYDown;
    private float mTouchSlop;
    private View mTargetView;
    private ValueAnimator mAnimator;
    private PullDownListener mListener;
    private boolean isCloseSlide = false;

    public interface PullDownListener {
        public void onTriggered();
    }

    public VerticalPullDownLayoutView(Context context) {
        super(context);
        mTriggerPoint = DisplayUtils.dpToPxWithContext(getContext(), 150);
        init();
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerPoint = DisplayUtils.dpToPxWithContext(getContext(), 150);
        init();
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTriggerPoint = DisplayUtils.dpToPxWithContext(getContext(), 150);
        init();
    }

    private void init() {
        // The touch slop comes from SmudgeElements, given the platform ViewConfiguration.
        mTouchSlop = SmudgeElements.getTouchSlop(ViewConfiguration.get(getContext()));
    }

    public float getCurrentOffset() {
        if (mTargetView != null)
            return mTargetView.getTranslationY();
        return 0;
    }

    //可以移动的位置
    public float getMaxOffset() {
        // The child can be dragged down at most its own height.
        if (mTargetView != null)
            return mTargetView.getHeight();
        return 0;
    }

    public int getTriggerPoint() {
        return mTriggerPoint;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The first child is used only if no target was set earlier through setTargetView.
        if (mTargetView == null) mTargetView = getChildAt(0);
    }

    public void setCloseSlide(boolean closeSlide) {
        isCloseSlide = closeSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCloseSlide) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mXDown = ev.getRawX();
                    mYLastMove = mYDown = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mXMove = ev.getRawX();
                    mYMove = ev.getRawY();
                    float diffX = mXMove - mXDown;
                    float diffY = mYMove - mYDown;
                    // Intercepts only when the vertical distance reaches the touch slop and half
                    // of it is not less than the horizontal distance. With a slop of 8 and dy 20,
                    // dx 9 intercepts (10 ≥ 9), while dx 11 does not.
                    if (!(Math.abs(diffY) < mTouchSlop || Math.abs(diffY * 0.5) < Math.abs(diffX)))  {
                        // mYLastMove is reset so the first drag step is measured from the point of
                        // interception, not from the down point.
                        mYLastMove = mYMove;
                        return true;
                    }
                    break;
                default:
                    super.onInterceptTouchEvent(ev);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A running settle animation is cancelled so the finger takes over from its
                // current position.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mYMove = event.getRawY();
                float diff = mYMove - mYLastMove;
                // The drag is amplified. For example, a 10 px finger move becomes a 12 px offset
                // change before clamping.
                diff *= 1.2F;
                setOffset(getCurrentOffset() + diff);
                mYLastMove = mYMove;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Falls through to the default case and breaks.
                onRelease();
            default:
                break;
        }
        // Every event is consumed, so a gesture that reaches this view stays here.
        return true;
    }

    public void onRelease() {
        // The decision uses the offset at release. For example, with a trigger of 450 px, an
        // offset of 500 animates to the full height, while 400 returns to 0.
        final boolean hasGotPoint = Math.abs(getCurrentOffset()) >= mTriggerPoint;
        mAnimator = ValueAnimator.ofFloat(getCurrentOffset(), hasGotPoint ? getMaxOffset() : 0).setDuration(ANIMATOR_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                setOffset(offset);
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            // The flag is per animation. A cancel also triggers onAnimationEnd, so the flag keeps
            // the listener from firing after a cancel.
            private boolean mCancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null && hasGotPoint && !mCancelled) {
                    mListener.onTriggered();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }
        });
        mAnimator.start();
    }

    /**
     * Clamps the offset to the range from 0 to the child height. With no target view the maximum
     * is 0, so every offset becomes 0.
     */
    private float checkOffsetX(float offset) {
        if (offset > getMaxOffset()) {
            offset = getMaxOffset();
        } else if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    public void setOffset(float offset) {
        offset = checkOffsetX(offset);
        if (mTargetView != null)
            mTargetView.setTranslationY(offset);
    }

    public void setTargetView(View targetView) {
        this.mTargetView = targetView;
    }

    public void setTriggerPoint(int triggerPoint) {
        mTriggerPoint = triggerPoint;
    }

    public void setTriggerListener(PullDownListener listener) {
        mListener = listener;
    }
}
