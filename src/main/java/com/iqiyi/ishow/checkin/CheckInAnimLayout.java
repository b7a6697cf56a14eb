/*
 * Shows a reward icon and count, then flies itself along a curved path from a start point to an
 * end point while shrinking, and removes itself from its parent when the path ends. Callers set
 * the start and end points first, since startAnimation does nothing while either is null. The
 * position animation and the scale animation start together and both run for 1000 ms. The start
 * setter changes the caller's Point object rather than copying it.
 */
package com.iqiyi.ishow.checkin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log10.Logger2;
import image3.ImageHelper;

public class CheckInAnimLayout extends RelativeLayout {
    public SimpleDraweeView rewardIcon;
    public TextView rewardTagTv;
    public TextView rewardNumTv;
    public Point startPoint;
    public Point endPoint;
    public String tag = "CheckInAnimLayout";

    /**
     * Quadratic Bezier path from the start value to the end value through a control point.
     */
    public class BezierEvaluator implements TypeEvaluator<Point> {
        /**
         * Shared by every evaluate call; only the start and end values come from the animator.
         */
        public Point controlPoint;

        public BezierEvaluator(Point p1) {
            this.controlPoint = p1;
        }

        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            // Quadratic Bezier term per axis, truncated to int. At fraction 0.5 the weights are
            // 0.25, 0.5 and 0.25, so start.x 0, control.x 100 and end.x 200 give 0 + 50 + 50 =
            // 100.
            int x = (int) ((1 - fraction) * (1 - fraction) * startValue.x +
                    2 * fraction * (1 - fraction) * controlPoint.x +
                    fraction * fraction * endValue.x);

            int y = (int) ((1 - fraction) * (1 - fraction) * startValue.y +
                    2 * fraction * (1 - fraction) * controlPoint.y +
                    fraction * fraction * endValue.y);

            return new Point(x, y);
        }
    }

    public CheckInAnimLayout(Context context) {
        super(context);
        initViews();
    }

    public CheckInAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CheckInAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        // Inflated with this as root, so the children are attached here and the lookups below
        // search this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.check_in_anim_layout, this);
        rewardIcon = (SimpleDraweeView) findViewById(R.id.reward_icon);
        rewardTagTv = (TextView) findViewById(R.id.reward_tag_tv);
        rewardNumTv = (TextView) findViewById(R.id.reward_num_tv);
    }

    public void showReward(String iconUrl , int rewardNum) {
        ImageHelper.displayUrl(rewardIcon , iconUrl );
        // A count of 5 is shown as "x5".
        rewardNumTv.setText("x" + rewardNum);
    }

    public void startAnimation() {
        if(startPoint == null) return;
        if(endPoint == null) return;

        // The control point sits halfway across and 100 dp above the start. Screen y grows
        // downward, so the path arcs upward: a start of (100, 500) and an end of (300, 500) give a
        // control point of (200, 500 minus 100 dp).
        int xCont = (startPoint.x + endPoint.x)/2;
        int yCont = startPoint.y - DensityUtils.dp2px(getContext() , 100.0F);
        Point controlPoint = new Point(xCont , yCont);

        ValueAnimator anim = ValueAnimator.ofObject(new CheckInAnimLayout.BezierEvaluator(controlPoint), startPoint, endPoint);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                // setX and setY place this layout's own top-left corner on the curve point, so the
                // whole layout moves, not a child view.
                CheckInAnimLayout.this.setX(point.x);
                CheckInAnimLayout.this.setY(point.y);
                Logger2.logOff(CheckInAnimLayout.getLogTag(CheckInAnimLayout.this), "x = " + point.x +" y = " + point.y);
                CheckInAnimLayout.this.invalidate();
            }
        });
        anim.setDuration(1000);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removes the layout once its path finishes, so each instance is meant for a
                // single run.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup)getParent()).removeView(CheckInAnimLayout.this);
                }
            }
        });

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();

        // Shrinks the layout from full size to 30% over the same 1000 ms as the path animation,
        // applying the same factor to both axes.
        ValueAnimator anim2 = ValueAnimator.ofFloat(1.0F, 0.3F);
        anim2.setDuration(1000);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float)animation.getAnimatedValue();
                CheckInAnimLayout.this.setScaleY(factor);
                CheckInAnimLayout.this.setScaleX(factor);
            }
        });
        anim2.start();
    }

    public void setTAG(String tag){
        this.tag = tag;
    }

    public void setStartPosition(Point startPosition) {
        // Moves the start 10 px up by changing the passed Point itself, so the caller's object
        // changes too.
        startPosition.y -= 10;
        startPoint = startPosition;
    }

    public void setEndPosition(Point endPosition) {
        endPoint = endPosition;
    }

    /**
     * Static accessor used by the update listener to get the log tag, which setTAG can replace.
     */
    public static String getLogTag(CheckInAnimLayout layout) {
        return layout.tag;
    }
}
