/*
 * Shows the title texts one at a time by reposting itself. Each run claims the next index from the
 * shared counter and sets that text on a view picked round-robin. The text animates in from above
 * over 350 ms and, after the display time, out downward. The next run is scheduled for when the
 * exit starts, so each new text enters as the previous one leaves, and the chain stops once the
 * counter passes the last text.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

class TextCycleRunnable implements Runnable {

    final TitleAnimationRunnable titleRunnable;
    private final AtomicInteger counter;
    private final int lineHeight;
    private final int minWidth;

    TextCycleRunnable(TitleAnimationRunnable titleRunnable, AtomicInteger counter, int minWidth, int lineHeight) {
        this.titleRunnable = titleRunnable;
        this.counter = counter;
        this.minWidth = minWidth;
        this.lineHeight = lineHeight;
    }

    @Override
    public void run() {
        // getAndIncrement gives each run its own index; past the end the run returns without
        // reposting, which ends the chain.
        int index = counter.getAndIncrement();

        if (index >= titleRunnable.texts.length) {
            return;
        }

        TextView[] textViews = titleRunnable.textViewsRef.get();
        if (textViews == null) {
            return;
        }

        final String text = titleRunnable.texts[index];

        // Example: with three views, text 3 reuses view 0 after text 0 has already exited.
        TextView textView = textViews[index % textViews.length];

        if (textView == null) {
            return;
        }
        // minWidth from the widest measured text keeps every line the same width.
        textView.setMinWidth(minWidth);
        textView.setText(text);
        long duration = 350;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(duration);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(textView, "translationY", -lineHeight, 0),
                ObjectAnimator.ofFloat(textView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(textView, "scaleX", 0.6f, 1),
                ObjectAnimator.ofFloat(textView, "scaleY", 0.6f, 1));
        animatorSet.start();

        // Example: duration 2000 gives hideDelay 2350, so the exit and the next text both start
        // 2350 ms after this one began.
        long hideDelay = duration + titleRunnable.duration;
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.setDuration(duration);
        animatorSet2.setStartDelay(hideDelay);
        animatorSet2.playTogether(
                ObjectAnimator.ofFloat(textView, "translationY", 0, lineHeight),
                ObjectAnimator.ofFloat(textView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(textView, "scaleX", 1, 0.6f),
                ObjectAnimator.ofFloat(textView, "scaleY", 1, 0.6f));
        animatorSet2.start();


        titleRunnable.titleView.postDelayed(this, hideDelay);

    }
}
