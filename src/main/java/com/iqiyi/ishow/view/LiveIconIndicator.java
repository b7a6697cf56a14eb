/*
 * Draws barNum vertical bars whose heights follow endlessly repeating ValueAnimators. The
 * animators are shared across instances: static animatorCache maps a width-x-height key to one
 * list, and ownersByAnimators records which views use that list. A pre-draw listener waits until
 * onMeasure has stored a nonzero size, then builds sample heights and creates or reuses the list.
 * Attach and detach then register and unregister the view, and the last owner to leave cancels the
 * animators. Each tick redraws only views that are at least partly visible, and state picks
 * between no bars, flat bars and animated bars.
 */
package com.iqiyi.ishow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.iqiyi.ishow.qxcommon.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveIconIndicator extends View {

    public enum AnimState {
        IDLE, PLAYING, PAUSED, CANCELED
    }

    /**
     * Static, so a list built for one size is reused by every later instance measured to that
     * size, even one with a different barNum, stepNum or duration.
     */
    public static Map<String, List<ValueAnimator>> animatorCache = new HashMap<>();
    /**
     * Keyed by the list itself, and List equality is element-wise; this works because a cached
     * list is not modified after it is stored.
     */
    public static Map<List<ValueAnimator>, Set<String>> ownersByAnimators = new HashMap<>();
    public int stepNum = 10;
    public int duration = 3000;
    public int barNum = 3;
    public int barColor = Color.BLACK;
    public int measuredHeight = 0;
    public int measuredWidth = 0;
    /**
     * IDLE draws nothing, CANCELED draws full-height flat bars, and PLAYING or PAUSED draw bars at
     * the animators' current values.
     */
    public AnimState state = AnimState.IDLE;
    public Rect bounds = new Rect();
    /**
     * Added to a shared animator once per owning view, so each view's state tracks the shared
     * animation. With INFINITE repeat, onAnimationEnd only runs after the animator is ended or
     * canceled.
     */
    public Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            state = AnimState.PLAYING;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            state = AnimState.CANCELED;
        }

        @Override
        public void onAnimationPause(Animator animation) {
            state = AnimState.PAUSED;
        }

        @Override
        public void onAnimationResume(Animator animation) {
            state = AnimState.PLAYING;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            state = AnimState.CANCELED;
        }
    };
    /**
     * Setting PLAYING here matters for a view that joins animators already running. startAnimators
     * does not restart them, so onAnimationStart never fires for that view, and its first visible
     * tick moves it out of IDLE. Views wholly off screen skip the redraw.
     */
    public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (getGlobalVisibleRect(bounds)) {
                state = AnimState.PLAYING;
                invalidate();
            }
        }
    };

    /**
     * The shared list from animatorCache; it is null until the pre-draw listener or
     * unregisterAnimators looks it up.
     */
    public List<ValueAnimator> animators;
    public String sizeKey;
    public Paint paint;
    public String ownerTag;

    public LiveIconIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveIconIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view's toString serves as its identity in the owner sets.
        ownerTag = this.toString();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LiveIconIndicator, 0, 0);
        try {
            barNum = a.getInt(R.styleable.LiveIconIndicator_bar_num, 3);
            stepNum = a.getInt(R.styleable.LiveIconIndicator_step_num, 10);
            duration = a.getInt(R.styleable.LiveIconIndicator_duration, 3000);
            barColor = a.getColor(R.styleable.LiveIconIndicator_bar_color, Color.BLACK);
        } finally {
            a.recycle();
        }
        paint = new Paint();
        paint.setColor(barColor);
        // Runs before every draw until the first measure gives a nonzero width and height. It then
        // builds or fetches the animators once and removes itself. Returning true lets each frame
        // draw; until then state stays IDLE and nothing is drawn.
        getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (measuredWidth != 0 && measuredHeight != 0) {
                            List<Float> sampleList = buildSampleList(stepNum, measuredHeight);
                            createAnimators(sampleList, barNum);
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
    }

    /**
     * build size key
     */
    public final String buildSizeKey(View view) {
        // Uses the measured size, so a view 60 wide and 90 high gets "60x90", and views of equal
        // size share one animator list.
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return String.valueOf(width) + "x" + String.valueOf(height);
    }

    /**
     * build the animation sample values list
     */
    public final List<Float> buildSampleList(int stepNum, int measuredHeight) {
        List<Float> sampleList = new ArrayList<>();
        // Integer division happens before widening, so step is a whole number. For example, height
        // 95 with stepNum 10 gives step 9 and samples 9, 18, ..., 81, 90. A stepNum of 0 throws
        // ArithmeticException.
        double step = measuredHeight / stepNum;
        for (int i = 1; i <= stepNum; i++) {
            sampleList.add(((float) (i * step)));
        }
        // The last sample is replaced by the first, so the example becomes 9, 18, ..., 81, 9, and
        // each repeat starts at the height where the previous one ended.
        sampleList.set(sampleList.size() - 1, sampleList.get(0));
        return sampleList;
    }

    /**
     * when the animation was not created, create and cache it
     */
    public final void createAnimators(List<Float> sampleList, int barNum) {
        sizeKey = buildSizeKey(this);
        animators = animatorCache.get(sizeKey);
        // On a cache miss, barNum new animators are built, started at once and cached with this
        // view as first owner. On a hit, the cached list is reused through startAnimators.
        if (animators == null) {
            animators = new ArrayList<>();
            for (int i = 0; i < barNum; i++) {
                // Each bar shuffles the same list in place and again copies the first value over
                // the last. The bars therefore move out of step, yet every animator begins and
                // ends on the same height.
                Collections.shuffle(sampleList);
                sampleList.set(sampleList.size() - 1, sampleList.get(0));
                float[] values = new float[sampleList.size()];
                int j = 0;

                for (Float value : sampleList) {
                    values[j++] = value != null ? value.floatValue() : Float.NaN;
                }
                ValueAnimator animator = ValueAnimator.ofFloat(values);
                animator.setDuration(duration);

                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addListener(animatorListener);
                animator.addUpdateListener(updateListener);
                animator.start();
                animators.add(animator);
            }
            animatorCache.put(sizeKey, animators);
            Set<String> owners = ownersByAnimators.get(animators);
            if (owners == null) {
                owners = new HashSet<>();
                ownersByAnimators.put(animators, owners);
            }
            owners.add(ownerTag);
        } else {
            startAnimators();
        }
    }

    public final void startAnimators() {
        // Null on the first attach, before the pre-draw listener has run; createAnimators
        // registers the view at that point instead.
        if (animators == null) return;
        Set<String> owners = ownersByAnimators.get(animators);
        if (owners == null) {
            owners = new HashSet<>();
            ownersByAnimators.put(animators, owners);
        }
        // Shared animators carry one listener pair per owner. Animators that were canceled when an
        // earlier last owner left are started again here, while running ones are left alone.
        owners.add(ownerTag);
        for (ValueAnimator animator : animators) {
            animator.addListener(animatorListener);
            animator.addUpdateListener(updateListener);
            if (!animator.isStarted())
                animator.start();
        }
    }

    public final void unregisterAnimators() {
        if (animators == null) {
            // A view detached before it built or fetched its list looks the list up by its current
            // size. If none is cached, the method returns without touching any animator.
            sizeKey = buildSizeKey(this);
            animators = animatorCache.get(sizeKey);
        }
        Set<String> owners = ownersByAnimators.get(animators);
        if (owners != null) {
            owners.remove(ownerTag);
            // Once no view owns the list, its owner entry is dropped and every animator in it is
            // canceled below. The list stays in animatorCache for later views of the same size.
            if (owners.isEmpty()) {
                ownersByAnimators.remove(animators);
            }
        }
        if (animators == null) return;
        for (ValueAnimator animator : animators) {
            animator.removeUpdateListener(updateListener);
            animator.removeListener(animatorListener);
            // CANCELED makes later draws of this view show flat bars instead of reading the shared
            // values.
            state = AnimState.CANCELED;
            if (owners != null && owners.isEmpty()) {
                animator.cancel();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimators();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterAnimators();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBars(canvas, barNum);
    }

    /**
     * draw bricks according to the animation state
     */
    public final void drawBars(Canvas canvas, int barNum) {
        // For a 100px wide canvas with 3 bars, the gap is 100 × 0.2 / 2 = 10, bar width is 80 / 3
        // ≈ 26.67 and the stride is ≈ 36.67. Bars then start at 0, 36.67 and 73.33, and the last
        // ends at 100. With barNum 1, the double division gives Infinity and both draw loops run
        // zero times.
        double verticalSpace = canvas.getWidth() * 0.2 / (barNum - 1);
        double calculatedWidth = canvas.getWidth() * 0.8 / barNum;
        double startPos = verticalSpace + calculatedWidth;
        switch (state) {
            case IDLE:
                break;
            case CANCELED:
                drawFlatBars(canvas, barNum, calculatedWidth, startPos);
                break;
            default:
                drawAnimatedBars(canvas, barNum, calculatedWidth, startPos);
        }
    }

    /**
     * draw static bricks
     */
    public final void drawFlatBars(Canvas canvas, int barNum, double calculatedWidth, double startPos) {
        // The loop runs barNum - 1 times and its last pass also draws the final bar, giving barNum
        // bars in all; with barNum below 2 nothing is drawn.
        for (int i = 0; i < barNum - 1; i++) {
            canvas.drawRect(
                    (float) (i * startPos),
                    0,
                    (float) (i * startPos + calculatedWidth),
                    canvas.getHeight(),
                    paint
            );
            if (i == barNum - 2) {
                canvas.drawRect(
                        (float) ((i + 1) * startPos),
                        0,
                        (float) ((i + 1) * startPos + calculatedWidth),
                        canvas.getHeight(),
                        paint
                );

            }
        }
    }

    /**
     * draw animated bricks
     */
    public final void drawAnimatedBars(Canvas canvas, int barNum, double calculatedWidth, double startPos) {
        // Bars grow up from the bottom: each top is the canvas height minus the animator's current
        // value, which ranges over the sample heights.
        for (int i = 0; i < barNum - 1; i++) {
            // The shared list may hold fewer than barNum animators, since its size is the barNum
            // of whichever view created it for this size, so indices wrap around.
            float animatedHeight = (float) animators.get(i % animators.size()).getAnimatedValue();
            canvas.drawRect(
                    (float) (i * startPos),
                    canvas.getHeight() - animatedHeight,
                    (float) (i * startPos + calculatedWidth),
                    canvas.getHeight(),
                    paint
            );
            if (i == barNum - 2) {
                ValueAnimator lastAnimator = animators.get((i + 1) % animators.size());
                float lastAnimatedValue = (float) lastAnimator.getAnimatedValue();
                canvas.drawRect(
                        (float) ((i + 1) * startPos),
                        canvas.getHeight() - lastAnimatedValue,
                        (float) ((i + 1) * startPos + calculatedWidth),
                        canvas.getHeight(),
                        paint
                );

            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are stored whatever the mode and feed both the pre-draw check and the
        // sample heights. super.onMeasure then sets the measured dimension again using View's
        // defaults, which is what buildSizeKey reads.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ==================================== Setters ==========================================

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    /**
     * Read on every draw, but a shared animator list keeps the count it was built with; that is
     * why drawAnimatedBars wraps its indices.
     */
    public void setBarNum(int barNum) {
        this.barNum = barNum;
    }

    /**
     * Read only when createAnimators builds a new list, so a size already in animatorCache keeps
     * its existing duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Read when the pre-draw listener builds the sample list, which happens once per view.
     */
    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

}
