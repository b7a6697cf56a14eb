/*
 * Renders a looping arc spinner that writes a debug log line for each angle update, each draw and
 * the attributes it reads. The constructors read the ForPay style attributes and build a stroke
 * paint. onSizeChanged fits square bounds, and onDraw draws the arc from the shared angle fields
 * and starts the animation whenever none is running. Each cycle first grows the sweep while moving
 * incrementAngle, then shrinks it while startAngle advances by 115 degrees. startAnimation chains
 * cycles until a cancel, which detaching from the window triggers.
 */
package com.velreren.financesdk.forpay.base.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.velreren.financesdk.forpay.R;

import log3.LogHelper;

public class SecurityLoadingView extends View {

    /**
     * Log tag for every debug line this view writes.
     */
    private static final String TAG = "EasyProgress.java";

    /**
     * Phase length in milliseconds when none is set. Each cycle has two phases of this length, so
     * at 660 a cycle takes about 1320 ms.
     */
    public final long defaultDuration = 660L;
    public long loadingDuration = defaultDuration;
    public int borderWidth;
    /**
     * Same value as the color fallback in readStyleAttributes, which overwrites this field before
     * the paint is built.
     */
    public int arcColor = -16776961;
    // The starting angle.
    public float startAngle;
    // Swept Angle
    public float sweepAngle;
    // Maximum Angle
    public float maxAngle;
    // The minimum angle.
    public float minAngle;
    //Newly added angle
    public float incrementAngle = 0.0F;

    /**
     * Stroke-only, anti-aliased paint created by initPaint. setArcColor and setArcRound change it
     * directly.
     */
    public Paint arcPaint;
    /**
     * Stays empty until onSizeChanged fills it through updateArcBounds, so early draws have
     * zero-size bounds.
     */
    public RectF arcRect;
    public int viewSize;

    /**
     * Replaced on every startAnimation call. Its running state decides whether onDraw starts a new
     * loop.
     */
    public AnimatorSet animatorSet;

    public SecurityLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initPaint reads arcColor and borderWidth, so the attributes must already be loaded.
        readStyleAttributes(context, attrs, 0);
        initPaint(context);
    }

    public SecurityLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * The ofFloat ranges use the angle values at build time, so every cycle continues from the
     * angles the last one reached.
     */
    public final AnimatorSet createAnimatorSet() {
        // incrementAngle moves linearly from minAngle+incrementAngle to incrementAngle+115. On the
        // first cycle with defaults that is -19 to 115.
        ValueAnimator holdAnimator = ValueAnimator.ofFloat(new float[]{minAngle + incrementAngle,
                incrementAngle + 115.0F});
        holdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                incrementAngle = (float) animation.getAnimatedValue();
                LogHelper.logDebug(TAG, "holdAnimator1 incrementAngele: " + incrementAngle);
            }
        });
        holdAnimator.setDuration(this.loadingDuration);
        holdAnimator.setInterpolator(new LinearInterpolator());

        // The sweep grows from minAngle to maxAngle (-19 to -305 by default) with an ease-out.
        // Each frame also subtracts that sweep from incrementAngle.
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(new float[]{minAngle, maxAngle});
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                incrementAngle = incrementAngle - sweepAngle;
                LogHelper.logDebug(TAG, "expandAnimator sweepAngle: " + sweepAngle + "incrementAngele: " + incrementAngle);
                // Redraws come only from the sweep animators, and those frames also show the
                // latest start-angle changes.
                invalidate();
            }
        });

        expandAnimator.setDuration(this.loadingDuration);
        expandAnimator.setInterpolator(new DecelerateInterpolator(2.0F));

        // startAngle moves forward 115 degrees per cycle, for example -45 to 70, then 70 to 185.
        ValueAnimator holdStartAnimator = ValueAnimator.ofFloat(new float[]{startAngle, startAngle + 115f});
        holdStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                LogHelper.logDebug(TAG, "holdAnimator startAngle: " + startAngle);
            }
        });
        holdStartAnimator.setDuration(this.loadingDuration);
        holdStartAnimator.setInterpolator(new LinearInterpolator());

        // The sweep goes back from maxAngle to minAngle, ending the cycle at its starting arc
        // length.
        ValueAnimator narrowAnimator = ValueAnimator.ofFloat(new float[]{maxAngle, minAngle});
        narrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                LogHelper.logDebug(TAG, "narrowAnimator startAngle: " + sweepAngle);
                invalidate();
            }
        });
        narrowAnimator.setDuration(this.loadingDuration);
        narrowAnimator.setInterpolator(new DecelerateInterpolator(2.0F));

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(holdAnimator).with(expandAnimator);
        // The second pair waits for holdAnimator to end. With equal durations, the growth and
        // shrink phases run strictly in sequence.
        animSet.play(holdStartAnimator).with(narrowAnimator).after(holdAnimator);
        return animSet;
    }

    public final void initPaint(Context context) {
        this.arcPaint = new Paint();
        this.arcPaint.setColor(this.arcColor);
        // The same borderWidth insets the bounds in updateArcBounds, so the stroke is not clipped
        // at the view edges.
        this.arcPaint.setStrokeWidth(this.borderWidth);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcRect = new RectF();
    }

    public final void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        int defaultBorderWidth;
        final Resources res = getResources();

        // Default stroke width in pixels, used when no border width attribute is set.
        defaultBorderWidth = res.getDimensionPixelSize(R.dimen.p_dimen_6);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SecurityLoadingProgressAttr, defStyleAttr, 0);
        this.arcColor = a.getColor(R.styleable.SecurityLoadingProgressAttr_arcColorForPay, -16776961);
        this.borderWidth = a.getDimensionPixelSize(R.styleable.SecurityLoadingProgressAttr_borderWidthForPay, defaultBorderWidth);
        // The starting angle.
        // The swept angle.
        this.startAngle = a.getFloat(R.styleable.SecurityLoadingProgressAttr_startAngleForPay, -45);
        this.sweepAngle = a.getFloat(R.styleable.SecurityLoadingProgressAttr_sweepAngleForPay, -19);
        // -360 + 55 gives -305 degrees, the widest sweep reached in the growth phase.
        this.maxAngle = a.getFloat(R.styleable.SecurityLoadingProgressAttr_maxAngleForPay, -360f + 55f);
        this.minAngle = a.getFloat(R.styleable.SecurityLoadingProgressAttr_minAngleForPay, -19);
        LogHelper.logDebug(TAG,
                "borderWidth: " + borderWidth
                + "mStartAngle: " + startAngle
                + "mSweepAngle: " + sweepAngle
                + "mMaxAngle: " + maxAngle
                + "mMinAngle: " + minAngle);
        // The TypedArray must not be used after it is recycled.
        a.recycle();
    }

    public final void startAnimation() {
        // A running set is cancelled first, and its listener then sees the cancel and does not
        // restart.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        this.animatorSet = new AnimatorSet();
        AnimatorSet anim = createAnimatorSet();
        this.animatorSet.play(anim);
        this.animatorSet.addListener(new Animator.AnimatorListener() {
            // Animator.cancel reports onAnimationCancel before onAnimationEnd, so this flag is
            // already true when the end callback checks it.
            public boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Each finished cycle starts the next, which keeps the spinner going until a
                    // cancel.
                    startAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                this.cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.animatorSet.start();
    }

    public final void updateArcBounds() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Example: viewSize 100, padding 10 and borderWidth 6 give bounds from 16,16 to 84,84. The
        // right and bottom edges reuse the left and top padding.
        this.arcRect.set(
                (float) (paddingLeft + this.borderWidth),
                (float) (paddingTop + this.borderWidth),
                (float) (this.viewSize - paddingLeft - this.borderWidth),
                (float) (this.viewSize - paddingTop - this.borderWidth));
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling here stops the chained cycles. A later draw starts a fresh loop because
        // nothing is running.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The start angle drawn is startAngle plus incrementAngle, which combines both rotation
        // sources.
        canvas.drawArc(this.arcRect, startAngle + incrementAngle, sweepAngle, false, this.arcPaint);
        LogHelper.logDebug(TAG, "canvas.drawArc");
        // The animation starts lazily on the first draw, and any draw while it is stopped starts
        // it again.
        if (this.animatorSet == null || !this.animatorSet.isRunning()) {
            startAnimation();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The smaller side becomes the square that holds the arc.
        this.viewSize = w >= h ? h : w;
        this.updateArcBounds();
    }

    public void setArcColor(int color) {
        this.arcColor = color;
        if (this.arcPaint != null) {
            this.arcPaint.setColor(color);
        }
    }

    public void setBorderWidth(int width) {
        // Only the field changes. The paint keeps the stroke width set in initPaint, and the
        // bounds use the new value at the next onSizeChanged.
        this.borderWidth = width;
    }

    public void setArcRound(boolean isRound) {
        // A false argument leaves the existing cap as it is.
        if (isRound) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public void setLoadingDuration(long duration) {
        // Takes effect when createAnimatorSet builds the next cycle.
        this.loadingDuration = duration;
    }
}
