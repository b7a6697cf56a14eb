/*
 * Draws one stroked arc inside a square area and animates it as a looping spinner. The
 * constructors read the style attributes (color, stroke width and the start, sweep, max and min
 * angles) and then build the paint. onSizeChanged sizes the arc bounds, and onDraw draws the arc
 * from the shared angle fields and starts the animation if none is running. Each cycle grows the
 * sweep from minAngle to maxAngle while moving incrementAngle, then shrinks it back while
 * advancing startAngle by 115 degrees. startAnimation begins a fresh cycle when one ends unless it
 * was cancelled, and detaching cancels the loop until the next draw.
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

public class LoadingProgressBar extends View {

    /**
     * Fallback phase length in milliseconds. All four animators in a cycle use loadingDuration,
     * and the two phases run one after the other, so at 660 a full cycle lasts about 1320 ms.
     */
    public final long defaultDuration = 660L;
    public long loadingDuration = defaultDuration;
    public int borderWidth;
    /**
     * readStyleAttributes overwrites this before initPaint copies it into the paint, and it falls
     * back to the same value when no color attribute is given.
     */
    public int arcColor = -16776961;
    // Starting angle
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
     * Stroke-only, anti-aliased paint created in initPaint. The setters change it in place, so it
     * must exist before they run, and both constructors create it.
     */
    public Paint arcPaint;
    /**
     * Bounds passed to drawArc. They stay at the empty RectF until onSizeChanged calls
     * updateArcBounds.
     */
    public RectF arcRect;
    public int viewSize;

    /**
     * Outer set for the current cycle. startAnimation replaces it on every call, and onDraw and
     * onDetachedFromWindow check whether it is running.
     */
    public AnimatorSet animatorSet;

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read first because initPaint copies arcColor and borderWidth into the new
        // paint.
        readStyleAttributes(context, attrs, 0);
        initPaint(context);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Builds one spinner cycle from the current angle fields. The ofFloat ranges are fixed when
     * this runs, so each new cycle starts where the previous one left startAngle and
     * incrementAngle.
     */
    public final AnimatorSet createAnimatorSet() {
        // Phase one, rotation: incrementAngle moves linearly from minAngle+incrementAngle to
        // incrementAngle+115. With the defaults on the first cycle that is -19 to 115.
        ValueAnimator holdAnimator = ValueAnimator.ofFloat(new float[]{minAngle + incrementAngle,
                incrementAngle + 115.0F});
        holdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                incrementAngle = (float) animation.getAnimatedValue();
            }
        });
        holdAnimator.setDuration(this.loadingDuration);
        holdAnimator.setInterpolator(new LinearInterpolator());
        // Phase one, growth: the sweep eases out from minAngle to maxAngle, which is -19 to -305
        // by default. Each frame also subtracts the new sweep from incrementAngle, which shifts
        // where onDraw starts the arc.
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(new float[]{minAngle, maxAngle});
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                incrementAngle = incrementAngle - sweepAngle;
                // Only the two sweep animators request a redraw. Changes from the angle-only
                // listeners appear on these frames.
                invalidate();
            }
        });
        expandAnimator.setDuration(this.loadingDuration);
        expandAnimator.setInterpolator(new DecelerateInterpolator(2.0F));
        // Phase two, rotation: startAngle advances 115 degrees from its current value. For example
        // it goes -45 to 70 on the first cycle and 70 to 185 on the next, so the arc keeps
        // creeping forward.
        ValueAnimator holdStartAnimator = ValueAnimator.ofFloat(new float[]{startAngle, startAngle + 115f});
        holdStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
            }
        });
        holdStartAnimator.setDuration(this.loadingDuration);
        holdStartAnimator.setInterpolator(new LinearInterpolator());
        // Phase two, shrink: the sweep returns from maxAngle to minAngle, so the cycle ends at the
        // arc length it began with.
        ValueAnimator narrowAnimator = ValueAnimator.ofFloat(new float[]{maxAngle, minAngle});
        narrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        narrowAnimator.setDuration(this.loadingDuration);
        narrowAnimator.setInterpolator(new DecelerateInterpolator(2.0F));
        AnimatorSet animSet = new AnimatorSet();
        // holdAnimator and expandAnimator start together. holdStartAnimator and narrowAnimator
        // start together once holdAnimator ends. Because all four share one duration, the phases
        // run back to back.
        animSet.play(holdAnimator).with(expandAnimator);
        animSet.play(holdStartAnimator).with(narrowAnimator).after(holdAnimator);
        return animSet;
    }

    /**
     * borderWidth becomes the stroke width. updateArcBounds also insets the bounds by the same
     * amount so the stroke stays inside the view.
     */
    public final void initPaint(Context context) {
        this.arcPaint = new Paint();
        this.arcPaint.setColor(this.arcColor);
        this.arcPaint.setStrokeWidth(this.borderWidth);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcRect = new RectF();
    }

    public final void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        int defaultBorderWidth;
        Resources res = getResources();

        // Default stroke width in pixels, used when the layout gives no border width.
        defaultBorderWidth = res.getDimensionPixelSize(R.dimen.f_loading_progress_bar_border_width);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FLoadingProgressAttr, defStyleAttr, 0);
        // Angle fallbacks are -45 for start, -19 for sweep and min, and -305 for max. Sweep and
        // min share a value, so the first frame matches the arc length the first cycle starts
        // from.
        this.arcColor = a.getColor(R.styleable.FLoadingProgressAttr_f_arcColor, -16776961);
        this.borderWidth = a.getDimensionPixelSize(R.styleable.FLoadingProgressAttr_f_borderWidth, defaultBorderWidth);
        this.startAngle = a.getFloat(R.styleable.FLoadingProgressAttr_f_startAngle, -45);
        this.sweepAngle = a.getFloat(R.styleable.FLoadingProgressAttr_f_sweepAngle, -19);
        this.maxAngle = a.getFloat(R.styleable.FLoadingProgressAttr_f_maxAngle, -305);
        this.minAngle = a.getFloat(R.styleable.FLoadingProgressAttr_f_minAngle, -19);
        // The TypedArray goes back to the system for reuse, so nothing may read from it after
        // this.
        a.recycle();
    }

    public final void startAnimation() {
        // Cancelling a running set fires its listener's onAnimationCancel. That stops the set from
        // restarting itself when its end callback follows.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        this.animatorSet = new AnimatorSet();
        AnimatorSet anim = createAnimatorSet();
        // The cycle is wrapped in a fresh outer set so the listener below belongs to this run
        // only.
        this.animatorSet.play(anim);
        this.animatorSet.addListener(new Animator.AnimatorListener() {
            // Flag kept per run. Animator.cancel calls onAnimationCancel before onAnimationEnd, so
            // a cancelled run sees true and does not chain another cycle.
            public boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // This recursion makes the spinner loop: each finished cycle builds the next
                    // one from the updated angles.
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

    /**
     * Example: with viewSize 100, padding 10 on the left and top, and borderWidth 6, the bounds
     * run from 16,16 to 84,84. Right and bottom are derived from the left and top padding, so
     * right and bottom padding do not move the arc.
     */
    public final void updateArcBounds() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        this.arcRect.set(
                (float) (paddingLeft + this.borderWidth),
                (float) (paddingTop + this.borderWidth),
                (float) (this.viewSize - paddingLeft - this.borderWidth),
                (float) (this.viewSize - paddingTop - this.borderWidth));
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the loop while the view is off screen. onDraw restarts the animation when nothing
        // is running, so drawing after reattach resumes with a new cycle.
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
        // The arc begins at startAngle plus incrementAngle, so both rotation animators and the
        // sweep subtraction affect where it starts.
        canvas.drawArc(this.arcRect, startAngle + incrementAngle, sweepAngle, false, this.arcPaint);
        // The first draw starts the animation, and a draw after a cancel restarts it. While a set
        // is running, a draw only repaints.
        if (this.animatorSet == null || !this.animatorSet.isRunning()) {
            startAnimation();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Using the smaller side keeps the bounds square, so drawArc traces a circle rather than
        // an oval.
        this.viewSize = w >= h ? h : w;
        updateArcBounds();
    }

    public void setArcColor(int color) {
        this.arcColor = color;
        if (this.arcPaint != null) {
            this.arcPaint.setColor(color);
        }
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        if (this.arcPaint != null) {
            // The stroke width changes at once, but the bounds keep their old inset until the next
            // onSizeChanged.
            this.arcPaint.setStrokeWidth((float) width);
        }
    }

    public void setArcRound(boolean isRound) {
        if (isRound) {
            // Passing false leaves the current cap unchanged rather than resetting it.
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public void setLoadingDuration(long duration) {
        // createAnimatorSet reads this value, so the new duration applies from the next cycle, not
        // to the one already running.
        this.loadingDuration = duration;
    }
}
