package com.iqiyi.ishow.decoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import series.SeriesItem;
import ui.animation.AnimationConfig;
import ui.animation.ViewAnimator;

/**
 * A ring chart: each series is an arc over the same track, drawn in the order added, filled from
 * the start of the track by its position within its range. configureAngles sets how much of the
 * circle the track spans (the gap is centred at the bottom) and turns it; addEvent moves a series
 * to a new position, after the event's delay (ViewAnimator runs the events), over the series' spin
 * duration.
 */
public class DecoView extends View {

    public final List<Series> seriesList = new ArrayList<>();
    public int totalAngle = 360;
    public int rotateAngle = 0;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public final ViewAnimator eventAnimator = new ViewAnimator(new ViewAnimator.Callback2() {
        @Override
        public void onAnimate(AnimationConfig config) {
            if (config.getIndex() < seriesList.size()) {
                seriesList.get(config.getIndex()).moveTo(config.getEndPosition());
            }
        }
    });

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    /** Returns the index by which events name the series. */
    public int addSeries(SeriesItem item) {
        seriesList.add(new Series(item));
        invalidate();
        return seriesList.size() - 1;
    }

    /** Drops the pending events too. */
    public void deleteAll() {
        eventAnimator.cancelAll();
        for (Series series : seriesList) {
            series.cancel();
        }
        seriesList.clear();
        invalidate();
    }

    /** An event for an index that no series has is dropped. */
    public void addEvent(final AnimationConfig config) {
        if (config.getIndex() < 0 || config.getIndex() >= seriesList.size()) {
            return;
        }
        eventAnimator.animateViews(config);
    }

    /** The angle at which the track starts: the gap of (360 - totalAngle) is centred at the bottom. */
    public float startAngle() {
        return 90f + (360f - totalAngle) / 2f + rotateAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = startAngle();
        for (Series series : seriesList) {
            SeriesItem item = series.item;
            if (!series.visible) {
                continue;
            }
            float sweep = totalAngle * series.fraction();
            if (sweep <= 0f) {
                continue;
            }
            float inset = item.getLineWidth() / 2f;
            arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                    getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(item.getLineWidth());
            paint.setStrokeCap(Paint.Cap.ROUND);
            if (item.getSecondaryColor() != item.getColor()) {
                // the colour runs from the first to the second along the arc
                SweepGradient gradient = new SweepGradient(arcBounds.centerX(), arcBounds.centerY(),
                        new int[] {item.getColor(), item.getSecondaryColor()},
                        new float[] {0f, Math.min(1f, sweep / 360f)});
                android.graphics.Matrix rotate = new android.graphics.Matrix();
                rotate.setRotate(start, arcBounds.centerX(), arcBounds.centerY());
                gradient.setLocalMatrix(rotate);
                paint.setShader(gradient);
            } else {
                paint.setShader(null);
                paint.setColor(item.getColor());
            }
            canvas.drawArc(arcBounds, start, sweep, false, paint);
        }
    }

    /** A series added to the view, with where it stands now. */
    public class Series {
        public final SeriesItem item;
        public float position;
        public boolean visible;
        public ValueAnimator animator;

        public Series(SeriesItem item) {
            this.item = item;
            this.position = item.getInitialValue();
            this.visible = item.getInitialVisibility();
        }

        /** How far the series fills its range, from 0 to 1. */
        public float fraction() {
            float span = item.getMaxValue() - item.getMinValue();
            if (span <= 0f) {
                return 0f;
            }
            return Math.max(0f, Math.min(1f, (position - item.getMinValue()) / span));
        }

        public void moveTo(float end) {
            cancel();
            visible = true;
            animator = ValueAnimator.ofFloat(position, end);
            animator.setDuration(item.getSpinDuration());
            if (item.getInterpolator() != null) {
                animator.setInterpolator(item.getInterpolator());
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (float) animation.getAnimatedValue();
                    float percentage = fraction() * 100f;
                    for (SeriesItem.SeriesItemListener listener : item.getListeners()) {
                        listener.onAnimationProgress(position, percentage);
                        listener.onDisplayProgress(percentage);
                    }
                    invalidate();
                }
            });
            animator.start();
        }

        public void cancel() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }
}
