/*
 * Creates a notification bar and animates it in and out. The view itself draws nothing;
 * constructing it inflates a separate layout and, outside debug builds, adds that layout to the
 * host Activity's content as a full-width, 40dp strip pinned to the top. showAnimRunnable moves
 * the bar 48dp down over 500ms. When that finishes, it adds a touch listener so that a vertical
 * drag of more than 40dp moves the bar back, sets dismissed and cancels the pending hide through
 * AppHelper. hideAnimRunnable moves the bar back unless it was dismissed. The context is cast to
 * Activity, so it must be one.
 */
package com.iqiyi.ishow.usercenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.DensityUtils;
import app.config6.RuntimeUtils;
import app.notify.AppHelper;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

public class PopupViewForTitle extends View {
    public static final String TAG = PopupViewForTitle.class.getSimpleName();
    public Context context;
    public TextView titleView;
    public ImageView iconView;
    public View contentView;
    /**
     * Set only by the swipe handler and never cleared here, so after a swipe, hideAnimRunnable
     * does nothing for the rest of this instance's life.
     */
    public boolean dismissed = false;
    public int displayHeight;

    public PopupViewForTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflated with no parent, so the bar's size and position come only from the params built
        // below.
        contentView = ((Activity)context).getLayoutInflater().inflate(R.layout.view_notification_show,null);
        titleView = (TextView)contentView.findViewById(R.id.tv_live_show);
        iconView = (ImageView)contentView.findViewById(R.id.toast_icon);
        displayHeight = DimenUtils.getScreenHeight(context);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dipToPx(context,40));
        fl.gravity = Gravity.TOP;
        // In debug builds the bar and its child views are still created but never attached, so the
        // animations move a view that is not on screen.
        if(!RuntimeUtils.isDebug()){
            ((Activity)context).addContentView(contentView,fl);
        }

    }
    public Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (contentView != null) {
                // Starts from translationY 0, the laid-out position at the top, and ends 48dp
                // lower.
                ObjectAnimator outAnim = ObjectAnimator
                        .ofFloat(contentView, "translationY",
                                new float[]{0, DimenUtils.dipToPx(context, 48)})
                        .setDuration(500);
                outAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                       
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {   
                        contentView.clearAnimation();
                        // The listener is added only after the slide-down ends, so a swipe cannot
                        // start until the bar has fully appeared.
                        contentView.setOnTouchListener(new View.OnTouchListener() {
                            private float downY;

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_MOVE:
                                        // the distance is measured from the touch-down position
                                        if(Math.abs(event.getY() - downY) > DensityUtils.dipToPx(context, 40)){
                                            ObjectAnimator inAnim = ObjectAnimator
                                                    .ofFloat(contentView, "translationY",
                                                            new float[]{DimenUtils.dipToPx(context, 48), 0.0f})
                                                    .setDuration(500);
                                            inAnim.start();
                                            dismissed = true;
                                            // Removes the scheduled hide so it does not replay the
                                            // slide-back after the swipe has already done it.
                                            AppHelper.cancel(hideAnimRunnable);
                                        }
                                        break;
                                    case MotionEvent.ACTION_DOWN:
                                        downY = event.getY();
                                        break;
                                    default:
                                        break;
                                }
                                // Consuming every event, ACTION_DOWN included, keeps the later
                                // move events coming so that downY has been recorded when they
                                // arrive.
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                outAnim.start();
            }

        }
    };

    public Runnable hideAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // The dismissed check stops a second slide-back from 48dp after a swipe has already
            // put the bar away.
            if (contentView != null && !dismissed) {
                ObjectAnimator inAnim = ObjectAnimator
                        .ofFloat(contentView, "translationY",
                                new float[]{DimenUtils.dipToPx(context, 48), 0.0f})
                        .setDuration(500);
                inAnim.start();
            }
        }
    };

    public PopupViewForTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

}
