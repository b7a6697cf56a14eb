/*
 * Moves this view along a quadratic Bezier curve from a start point to an end point over one
 * second, then removes it from its parent. Callers set both points, and optionally an end
 * listener, before calling startAnimation. If either point is missing, the call returns without
 * animating. ChipBezierPointEvaluator computes each frame's point from the animated fraction, and
 * the update listener moves the view there.
 */
package com.iqiyi.ishow.liveroom.component.quickgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

public class DemolitionChipAnimLayout extends FrameLayout {

    public Point startPosition;
    public Point endPosition;

    public OnAnimEndListener animEndListener;

    public DemolitionChipAnimLayout(Context context) {
        super(context);
        inflateLayout();
    }

    public DemolitionChipAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public DemolitionChipAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.demolition_chip_anim_layout, this);
    }

    public void setStartPosition(Point start) {
        startPosition = start;
    }

    public void setEndPosition(Point end) {
        endPosition = end;
    }

    public void setOnAnimEndListener(OnAnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    public void startAnimation() {
        if (startPosition == null || endPosition == null) {
            return;
        }

        // The control point takes the end's x and sits 100 dp below the start, so the chip first
        // dips down and then swings up. Example: start (100,500), end (300,100) and 100 dp = 300
        // px give control (300,800); at fraction 0.5 the point is (250,550), still below the
        // start.
        int control_pos_x = endPosition.x;
        int control_pos_y = startPosition.y + DensityUtils.dpToPx(getContext(), 100);
        Point control = new Point(control_pos_x, control_pos_y);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ChipBezierPointEvaluator(control), startPosition, endPosition);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // setX and setY put the view's left and top edges on the computed point, so both
                // points must be in the parent's coordinates.
                Point point = (Point) animation.getAnimatedValue();
                setX(point.x);
                setY(point.y);

                invalidate();
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs before removal, while the view is still attached; the view
                // must still have a ViewGroup parent at this moment for the cast.
                super.onAnimationEnd(animation);
                if (animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
                ((ViewGroup)getParent()).removeView(DemolitionChipAnimLayout.this);
            }
        });
        // Accelerating motion keeps the chip near the start early on and speeds it into the end
        // point.
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Called once when the curve finishes, just before the view removes itself.
     */
    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    // quadratic Bezier curve through the given control point
    public class ChipBezierPointEvaluator implements TypeEvaluator<Point> {

        public Point controlPoint;

        public ChipBezierPointEvaluator(Point controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            // B(t) = (1-t)^2*start + 2t(1-t)*control + t^2*end, so fraction 0 gives the start and
            // 1 gives the end exactly. The int cast truncates toward zero, dropping sub-pixel
            // parts.
            float one_minus_fraction = 1 - fraction;

            int x = (int) (one_minus_fraction * one_minus_fraction * (startValue.x)
                    + 2 * fraction * one_minus_fraction * (controlPoint.x)
                    + fraction * fraction * (endValue.x));
            int y = (int) (one_minus_fraction * one_minus_fraction * (startValue.y)
                    + 2 * fraction * one_minus_fraction * (controlPoint.y)
                    + fraction * fraction * (endValue.y));
            return new Point(x, y);
        }
    }
}
