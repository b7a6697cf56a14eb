/*
 * Runs a fade-in or fade-out on an AnimationConfig's views after the config's delay, then passes
 * the config to an optional callback. Work is posted to a Handler built with the constructing
 * thread's Looper, so the object must be created on a thread that has one. cancelAll drops every
 * posted run that has not started yet, for all configs at once.
 */
package ui.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import ui.effect.AnimationEffects;

public class ViewAnimator {

    public final Handler handler = new Handler();
    public final Callback2 callback;

    public ViewAnimator(final Callback2 callback) {
        this.callback = callback;
    }

    public void animateViews(final AnimationConfig config) {
        // A show event fades in, and so do the two spiral-out effect types whatever the event is.
        // Every other case fades out.
        final boolean fadeIn = config.getEvent() == AnimationConfig.AnimationEvent.EVENT_SHOW
                || config.getEffectType() == AnimationEffects.EffectType.EFFECT_SPIRAL_OUT
                || config.getEffectType() == AnimationEffects.EffectType.EFFECT_SPIRAL_OUT_FILL;

        // Move events skip the alpha animation but still get the visibility change when fadeIn is
        // true, and they still reach the callback.
        final boolean isMoveEvent = config.getEvent() == AnimationConfig.AnimationEvent.EVENT_MOVE;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Views are made visible first so that a fade starting from alpha 0 is drawn at
                // all.
                if (fadeIn && config.getViews() != null) {
                    for (View view : config.getViews()) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                if (!isMoveEvent && config.getViews() != null) {
                    for (final View view : config.getViews()) {
                        AlphaAnimation animation = new AlphaAnimation(fadeIn ? 0.0f : 1.0f, fadeIn ? 1.0f : 0.0f);
                        animation.setDuration(config.getDuration());
                        // fillAfter keeps the final alpha after the animation stops.
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // A faded-out view ends INVISIBLE, not GONE, so it keeps its
                                // layout space.
                                view.setVisibility(fadeIn ? View.VISIBLE : View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        view.startAnimation(animation);
                    }
                }

                // The callback runs as soon as the animations are started, not when they end.
                if (callback != null) {
                    callback.onAnimate(config);
                }
            }
        }, config.getDelay());
    }

    public void cancelAll() {
        // Passing null removes every callback and message on this handler, including delayed runs
        // from other configs. Animations that have already started keep running.
        handler.removeCallbacksAndMessages(null);
    }

    public interface Callback2 {
        void onAnimate(AnimationConfig config);
    }

}
