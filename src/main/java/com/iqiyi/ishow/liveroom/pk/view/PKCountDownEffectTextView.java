/*
 * Counts down from a given number, once per second, in two stacked text views. For each number the
 * front text bounces from 1.75x down to normal size, while the background text grows from 1.75x to
 * 3.17x and fades out. setCount starts the chain. tickRunnable decrements remaining and calls
 * updateCount, which shows the number, replays both animations and posts the next tick. The two
 * animation sets are built once and reset on later ticks. Detaching the view cancels the pending
 * tick.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class PKCountDownEffectTextView extends FrameLayout {

    // 在前景，有大小改变，字号不变
    public TextView frontText;
    // 在背景，大小和透明度都变化
    public TextView bgText;
    // 剩余显示时间
    public int remaining;

    public AnimationSet scaleSet;
    public AnimationSet fadeSet;
    // 默认200
    public int durationScale = 1;

    /**
     * Each run decrements before updateCount reposts it, so the chain ends by itself. setCount(3)
     * shows 3, 2, 1 and 0, then at -1 it clears the animations and stops.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remaining--;
            updateCount();
        }
    };

    public PKCountDownEffectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKCountDownEffectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_effect_tv_count_down, this, true);
        frontText = (TextView) findViewById(R.id.tv_front);
        bgText = (TextView) findViewById(R.id.tv_bg);
    }

    public void buildAnimations(){

        scaleSet = new AnimationSet(true);
        scaleSet.setInterpolator(new BounceInterpolator());

        // Cancels any tick already queued. updateCount posts the next tick after this method
        // returns.
        removeCallbacks(tickRunnable);

        ScaleAnimation scaleSmall = new ScaleAnimation(1.75f, 1.0f, 1.75f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleSmall.setDuration(720);
        scaleSet.addAnimation(scaleSmall);

        fadeSet = new AnimationSet(true);
        AlphaAnimation fadeAnim = new AlphaAnimation(1f, 0f);
        // The fade and the growth run 200 ms times durationScale, which is 200 ms at the default
        // of 1. The front shrink stays fixed at 720 ms.
        fadeAnim.setDuration(200 * durationScale);
        fadeSet.addAnimation(fadeAnim);

        ScaleAnimation scaleBig = new ScaleAnimation(1.75f, 3.17f, 1.75f, 3.17f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleBig.setDuration(200 * durationScale);
        fadeSet.addAnimation(scaleBig);
    }

    public void updateCount() {
        // Below zero the countdown ends. The texts keep the last number shown, which is 0.
        if (remaining < 0) {
            frontText.clearAnimation();
            bgText.clearAnimation();
            return;
        }
        frontText.setText(remaining + "");
        bgText.setText(remaining + "");
        // The sets are built on the first tick only. Later ticks reset the same AnimationSet
        // objects so they can start again.
        if (scaleSet == null) {
            buildAnimations();
        } else {
            scaleSet.reset();
            fadeSet.reset();
        }
        frontText.startAnimation(scaleSet);
        bgText.startAnimation(fadeSet);

        // View.postDelayed runs the next tick on the UI thread 1000 ms from now.
        postDelayed(tickRunnable, 1000);
    }

    public void setCount(int count) {
        frontText.clearAnimation();
        bgText.clearAnimation();

        remaining = count;
        // A count of zero or less just shows 0, with no animation and no tick. A positive count
        // first cancels any running chain so that two chains never tick together.
        if (remaining <= 0) {
            frontText.setText("0");
            bgText.setText("0");
        } else {
            removeCallbacks(tickRunnable);
            updateCount();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        frontText.clearAnimation();
        bgText.clearAnimation();
        // Without this, a posted tick could still run after the view leaves the window.
        removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

}
