/*
 * Flies a gift badge, with a number text and a remotely loaded icon, along a quadratic Bezier
 * curve from a start point to an end point. It grows in while in the first half of the vertical
 * distance and fades out after crossing it, then removes itself from its parent. Callers should
 * call setGift and set both points before startAnimation; if either point is null, nothing runs.
 * GiftBezierPointEvaluator supplies each frame's position, and the update listener moves the view
 * and fires the scale and fade animations.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import image3.ImageHelper;

public class DemolitionGiftAnimLayout extends RelativeLayout {

    public TextView numberText;
    public SimpleDraweeView giftIcon;

    public Point startPosition;
    public Point endPosition;

    public DemolitionGiftAnimLayout(Context context) {
        super(context);
        initViews();
    }

    public DemolitionGiftAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DemolitionGiftAnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.demolition_gift_anim_layout, this);
        numberText = (TextView) findViewById(R.ViewIds.num_tv);
        giftIcon = (SimpleDraweeView) findViewById(R.ViewIds.img_gift_icon);
    }

    /**
     * Both views come from initViews, so the layout must contain num_tv and img_gift_icon.
     */
    public void setGift(String number, String imagePath) {
        numberText.setText(number);

        ImageHelper.displayUrl(giftIcon, imagePath);
    }

    public void setStartPosition(Point start) {
        startPosition = start;
    }

    public void setEndPosition(Point end) {
        endPosition = end;
    }

    public void startAnimation() {
        if (startPosition == null || endPosition == null) {
            return;
        }

        // The control point is 15 dp right of the start and halfway in y, giving a slight
        // rightward bow. Example: start (100,800), end (100,200) and 15 dp = 45 px give control
        // (145,500); at fraction 0.5 the point is (122,500).
        int control_pos_x = startPosition.x + DensityUtils.dpToPx(getContext(), 15);
        int control_pos_y = (startPosition.y + endPosition.y) / 2;
        Point control = new Point(control_pos_x, control_pos_y);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new GiftBezierPointEvaluator(control), startPosition, endPosition);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // These flags live in the listener object, so each startAnimation call gets fresh ones
            // and each effect fires at most once per run.
            boolean scaled = false;
            boolean gone = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                setX(point.x);
                setY(point.y);

                // Both tests compare the current distance to the end with half the total vertical
                // span. With start y 800 and end y 200, the half-span is 300: the first frame
                // (distance 600) starts the 0.3-to-1.0 scale over 500 ms. Once y drops below 500,
                // the 1.0-to-0.3 fade starts. A frame exactly at the midpoint triggers neither.
                if ((point.y - endPosition.y) > ((startPosition.y - endPosition.y) / 2) && !scaled) {
                    scaled = true;
                    ValueAnimator scaleValueAnimator = ValueAnimator.ofFloat(0.3f, 1.0f);
                    scaleValueAnimator.setDuration(500);
                    scaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float scale = (Float) animation.getAnimatedValue();
                            setScaleX(scale);
                            setScaleY(scale);
                        }
                    });
                    scaleValueAnimator.start();
                }

                // This animator changes alpha, not scale, and runs on its own 500 ms clock,
                // independent of the remaining flight time.
                if ((point.y - endPosition.y) < ((startPosition.y - endPosition.y) / 2) && !gone) {
                    gone = true;
                    ValueAnimator scaleValueAnimator = ValueAnimator.ofFloat(1.0f, 0.3f);
                    scaleValueAnimator.setDuration(500);
                    scaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float alpha = (Float) animation.getAnimatedValue();
                            setAlpha(alpha);
                        }
                    });
                    scaleValueAnimator.start();

                }

                invalidate();
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removal is skipped when the view has already been detached from any ViewGroup.
                // No callback is offered here, so callers cannot observe the end.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup)getParent()).removeView(DemolitionGiftAnimLayout.this);
                }
            }
        });
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.start();
    }

    // quadratic Bezier curve through the given control point
    public class GiftBezierPointEvaluator implements TypeEvaluator<Point> {

        public Point controlPoint;

        public GiftBezierPointEvaluator(Point controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            // Same curve formula as the chip evaluator: fraction 0 returns the start, 1 returns
            // the end, and casting truncates each coordinate toward zero.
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
