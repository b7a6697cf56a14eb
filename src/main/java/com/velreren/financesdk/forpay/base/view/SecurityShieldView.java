/*
 * Pulses an image's opacity between full and half by alternating two alpha animations.
 * chainFadeOut starts the fade from 1.0 to 0.5, whose end calls chainFadeIn to fade from 0.5 back
 * to 1.0. That fade's end calls chainFadeOut again, so one call keeps the image pulsing. Each fade
 * is created on first use and reused until the view is detached, when both are stopped and
 * dropped.
 */
package com.velreren.financesdk.forpay.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import log3.LogHelper;

public class SecurityShieldView extends AppCompatImageView {
    public static final String TAG = SecurityShieldView.class.getSimpleName();

    public long animationDuration;
    public AlphaAnimation fadeOutAnimation;
    public AlphaAnimation fadeInAnimation;

    public SecurityShieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built once and then reused until detach, so only the duration from the first call is used;
     * later calls just restart it.
     */
    private void setTransAnim(final long duration) {
        LogHelper.logDebug(TAG, "setTransAnim");

        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.5f);
            fadeOutAnimation.setDuration(duration);
            // Holding the end alpha keeps the image from jumping back to full opacity between the
            // two fades.
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Ending the fade-out starts the reverse fade with the same duration, closing
                    // the loop.
                    chainFadeIn(SecurityShieldView.this, duration);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        startAnimation(fadeOutAnimation);
    }

    private void setTransReverseAnim(final long duration) {
        LogHelper.logDebug(TAG, "setTransReverseAnim");
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
            fadeInAnimation.setDuration(duration);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    chainFadeOut(SecurityShieldView.this, duration);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(fadeInAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fadeOutAnimation != null) {
            // The listener is cleared before cancel because Animation.cancel reports an end to its
            // listener, which would otherwise start the other fade.
            fadeOutAnimation.setAnimationListener(null);
            fadeOutAnimation.cancel();
            // Clearing the reference makes the next chain call build a new fade with whatever
            // duration it is given.
            fadeOutAnimation = null;
        }
        if (fadeInAnimation != null) {
            fadeInAnimation.setAnimationListener(null);
            fadeInAnimation.cancel();
            fadeInAnimation = null;
        }
    }

    /**
     * Either helper starts the pulse at that phase. The duration counts only when that phase's
     * animation is being built.
     */
    public static void chainFadeIn(SecurityShieldView view, long duration) {
        view.setTransReverseAnim(duration);
    }

    public static void chainFadeOut(SecurityShieldView view, long duration) {
        view.setTransAnim(duration);
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }
}
