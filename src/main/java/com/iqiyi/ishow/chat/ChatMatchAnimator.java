/*
 * Builds the chat-match screen's animations; most methods compose ObjectAnimators and
 * ValueAnimators into an AnimatorSet and return it unstarted for the caller to run. The
 * ValueAnimators change the views' existing LayoutParams objects in place on every frame and then
 * reapply them. createEnterAnimator chains three stages: each stage's end listener passes the next
 * set to stateHandler.sendAnimationMessage. createBubbleAnimator passes its whole sequence back to
 * stateHandler in the same way when its fade-out ends. The shake method instead attaches view
 * Animations directly to the views with setAnimation.
 */
package com.iqiyi.ishow.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import app.widget.DensityUtils;

import java.util.Random;

public class ChatMatchAnimator {
    /**
     * Over 800 ms, grows imageView from a 98dp square to a 138dp square while fading it in, and
     * fades bgView in while scaling it from 40% to full size. At density 2 this is 196 to 276 px.
     */
    public Animator createExpandAnimator(final ChatMatchActivity.StateHandler stateHandler, final View contentView,
                                         final View imageView, final View bgView, final int width) {
        Context context = imageView.getContext();
        final ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        final ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dip2px(context, 98f), DensityUtils.dip2px(context, 138f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                imageParams.height = imageParams.width = value;
                imageView.setLayoutParams(imageParams);

                // Margins change only when the content view's params support margins; otherwise
                // only the image resizes.
                if (contentParams instanceof ViewGroup.MarginLayoutParams) {
                    // Splits the space left by the image evenly between both sides, so the image
                    // stays centred within width. With width 1080 at density 2, the margin goes
                    // from (1080 - 196) / 2 = 442 down to (1080 - 276) / 2 = 402 px.
                    int margin = (width - value) / 2;
                    ((ViewGroup.MarginLayoutParams) contentParams).setMargins(margin, 0, margin, 0);
                    contentView.setLayoutParams(contentParams);
                }
            }
        });

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
        ObjectAnimator alphaAni = ObjectAnimator.ofFloat(bgView, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(bgView, "scaleX", 0.4f, 1.0f);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(bgView, "scaleY", 0.4f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator, objectAnimator, alphaAni, scaleXAni, scaleYAni);
        animatorSet.setDuration(800);

        return animatorSet;
    }

    /**
     * Gives contentView a 10 px upward bob and imageView a 10 degree counter-clockwise tilt. Each
     * runs 1000 ms and reverses on every repeat, so both swing back and forth. They are attached
     * to the views with setAnimation rather than built into an Animator.
     */
    public Animator createShakeAnimator(ChatMatchActivity.StateHandler stateHandler, View contentView, View imageView) {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.f,
                Animation.ABSOLUTE, 0.f, Animation.ABSOLUTE, 0.f,
                Animation.ABSOLUTE, -10);

        //设置动画执行的时间
        animation.setDuration(1000);
        //动画重复执行的次数
        animation.setRepeatCount(999 + 1);
        animation.setRepeatMode(Animation.INFINITE);
        //启用 fillBefore/fillAfter 设置
        animation.setFillEnabled(true);
        //设置该动画在播放开始时是否把transformation置于要开始状态
        animation.setFillBefore(false);
        //设置该动画在播放完成后是否把transformation置于要结束的状态
        animation.setFillAfter(true);
        //设置动画重复模式:反转
        animation.setRepeatMode(Animation.REVERSE);
        contentView.setAnimation(animation);

        // The pivot is the view's own centre (0.5 relative to self on both axes), so the tilt
        // rocks in place instead of swinging around a corner.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -10,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(999 + 1);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillBefore(false);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.REVERSE);

        AnimationSet animationSet = new AnimationSet(imageView.getContext(), null);
        imageView.setAnimation(rotateAnimation);

        return null;
    }

    /**
     * Runs three stages. First, imageView fades in while its side margins widen from 0 to margin1.
     * Next, rippleView pops from scale 0 to 1.2 and settles at 1 while the margins move to
     * margin2. Last, container slides up 100 px and fades in. Only firstAnimator is returned, and
     * starting it drives the whole chain.
     */
    public Animator createEnterAnimator(ChatMatchActivity.StateHandler stateHandler, final View imageView,
                                        final View rippleView, final View container, final int width,
                                        Animator.AnimatorListener listener) {
        Context context = imageView.getContext();
        final ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();

        int limit1 = DensityUtils.dip2px(context, 0);
        // This margin leaves room for two 138dp items plus a 4dp gap, split evenly on both sides.
        // At density 2 with width 1080 it is (1080 - 552 - 8) / 2 = 260 px. A width narrower than
        // the items gives a negative margin.
        int margin1 = (width - DensityUtils.dip2px(context, 138f) * 2 - DensityUtils.dip2px(context, 4f)) / 2;
        ValueAnimator animator1 = ValueAnimator.ofInt(limit1, margin1);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();

                if (imageParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) imageParams).setMargins(margin, 0, margin, 0);
                    imageView.setLayoutParams(imageParams);
                }
            }
        });

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);

        AnimatorSet firstAnimator = new AnimatorSet();
        firstAnimator.playTogether(animator1, objectAnimator);
        firstAnimator.setDuration(1200);

        int limit2 = DensityUtils.dip2px(context, 10f);
        // Uses the same formula with a 10dp gap. In the same example the second stage moves the
        // margin from 260 to (1080 - 552 - 20) / 2 = 254 px.
        int margin2 = (width - DensityUtils.dip2px(context, 138f) * 2 - limit2) / 2;
        ValueAnimator animator2 = ValueAnimator.ofInt(margin1, margin2);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();

                if (imageParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) imageParams).setMargins(margin, 0, margin, 0);
                    imageView.setLayoutParams(imageParams);
                }
            }
        });

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(rippleView, "scaleX", 0.0f, 1.2f, 1.0f);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(rippleView, "scaleY", 0.0f, 1.2f, 1.0f);


        final AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(xAnimator, yAnimator, animator2);
        // An interpolator set on the AnimatorSet applies to each child, so the ripple overshoot
        // and the margin change decelerate together.
        scaleSet.setInterpolator(new DecelerateInterpolator());
        scaleSet.setDuration(800);

        ObjectAnimator tyAnimator = ObjectAnimator.ofFloat(container, "translationY", 100, 0);
        ObjectAnimator visibleAnimator = ObjectAnimator.ofFloat(container, "alpha", 0.f, 1.f);
        final AnimatorSet slideSet = new AnimatorSet();
        slideSet.playTogether(tyAnimator, visibleAnimator);
        slideSet.setDuration(500);

        firstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scale is forced to 0 as the ripple becomes visible, so it does not show at its
                // current scale before scaleSet runs.
                rippleView.setVisibility(View.VISIBLE);
                rippleView.setScaleX(0.f);
                rippleView.setScaleY(0.f);
                // onAnimationEnd also fires after a cancel, so cancelling firstAnimator still
                // passes scaleSet on to stateHandler.
                stateHandler.sendAnimationMessage(scaleSet, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        scaleSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is zeroed before container is made visible, so it does not flash fully
                // opaque ahead of the fade-in in slideSet.
                container.setAlpha(0);
                container.setVisibility(View.VISIBLE);
                stateHandler.sendAnimationMessage(slideSet, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The caller's listener is tied to the last stage, so its end callback marks the end of
        // the whole entrance.
        slideSet.addListener(listener);

        return firstAnimator;
    }

    /**
     * Pops imageView in to a random scale, jitters it, then fades it out. The steps take 1500 +
     * 500 + 1000 = 3000 ms in total.
     */
    public Animator createBubbleAnimator(ChatMatchActivity.StateHandler stateHandler, final View imageView) {
        int t = new Random().nextInt(15);
        // t runs from 0 to 14, so the target scale v runs from 0.70 to 0.98; for example, t = 10
        // gives 45 / 50 = 0.9.
        float v = (35 + t) / 50.f;

        ObjectAnimator firstObjectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
        ObjectAnimator firstXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, v);
        ObjectAnimator firstYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, v);

        AnimatorSet showAnimator = new AnimatorSet();
        showAnimator.playTogether(firstObjectAnimator, firstXAnimator, firstYAnimator);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f);
        final Animator jitterAnimator = createJitterAnimator(stateHandler, imageView);
        final AnimatorSet animatorSet = new AnimatorSet();
        // The fade-out is the last step of animatorSet, so its end hands the finished sequence
        // back to stateHandler.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stateHandler.sendAnimationMessage(animatorSet, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        showAnimator.setDuration(1500);
        showAnimator.setInterpolator(new DecelerateInterpolator());

        // The duration is set here because createJitterAnimator leaves it unset.
        jitterAnimator.setDuration(500);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        animatorSet.playSequentially(showAnimator, jitterAnimator, objectAnimator);

        return animatorSet;
    }

    public Animator createJitterAnimator(Handler stateHandler, View imageView) {
        // Both axes share one timeline, so the view moves diagonally out to (-8, 8) px and back,
        // then to (8, -8) and back. Duration and interpolator are left to the caller.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "translationX", 0, -8, 0, 8, 0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "translationY", 0, 8, 0, -8, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);

        return animatorSet;
    }

    /**
     * Scales rippleView from 0.1 to 1 and back to 0.1 in each 1200 ms cycle, repeating without
     * end. The set therefore never finishes by itself and must be cancelled or ended by the
     * caller.
     */
    public Animator createPulseAnimator(View rippleView) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rippleView, "scaleX", 0.1f, 1.0f, 0.1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rippleView, "scaleY", 0.1f, 1.0f, 0.1f);

        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        final AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(animatorX, animatorY);
        scaleSet.setInterpolator(new DecelerateInterpolator());
        scaleSet.setDuration(1200);

        return scaleSet;
    }


}
