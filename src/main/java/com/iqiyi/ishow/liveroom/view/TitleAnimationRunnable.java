/*
 * Runs the text phase once the icons are done. It measures every text to find a shared width and
 * line height, starts a TextCycleRunnable to show them in turn, and grows the background in over
 * 350 ms. It schedules the background's shrink for when all texts have cycled, after which
 * HideTextListener hides the background and runs onFinished. With no texts, it simply runs
 * onFinished after duration.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

class TitleAnimationRunnable implements Runnable {

    final NameplateTitleView titleView;
    /**
     * The text background; the show and hide listeners read it and onFinished through these
     * package fields.
     */
    final WeakReference<View> viewRef;
    final WeakReference<TextView[]> textViewsRef;
    final long duration;
    final String[] texts;
    final Runnable onFinished;

    TitleAnimationRunnable(NameplateTitleView titleView, WeakReference<View> viewRef,
                           WeakReference<TextView[]> textViewsRef, String[] texts, long duration, Runnable onFinished) {
        this.titleView = titleView;
        this.viewRef = viewRef;
        this.textViewsRef = textViewsRef;
        this.texts = texts;
        this.duration = duration;
        this.onFinished = onFinished;
    }

    @Override
    public void run() {
        // Does nothing if hide() ran before this task executed.
        if (titleView.isIdle()) {
            return;
        }
        View view = this.viewRef.get();
        TextView[] textViews = textViewsRef.get();
        // Exactly three text views and a live background are required; otherwise this throws
        // instead of skipping.
        if (view == null || textViews == null || textViews.length != 3) {
            throw new IllegalStateException("应该有3个TextView控件");
        }

        if (texts != null && texts.length > 0) {
            // Each text is measured in its slot with unspecified specs to get its natural size.
            // minWidth ends as the widest width, and lineHeight as 80% of the last measured
            // height, which is the slide distance. Example: widths 120, 90 and 150 with height 40
            // give minWidth 150 and lineHeight 32.
            int minWidth = 0, lineHeight = 0, measuredWidth = 0;
            for (int i = 0; i < texts.length; i++) {
                String text = texts[i];
                TextView textView = textViews[i % textViews.length];
                // Views are made visible but transparent, so they can be measured now and faded in
                // later by TextCycleRunnable.
                textView.setVisibility(View.VISIBLE);
                textView.setAlpha(0);
                // Clears any minWidth left from a previous run, so the measurement reflects the
                // text's own width.
                textView.setMinWidth(0);
                textView.setText(text);
                titleView.measureChildWithSpecs(textView,
                        View.MeasureSpec.makeMeasureSpec(titleView.getWidth(), View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(titleView.getHeight(), View.MeasureSpec.UNSPECIFIED));
                if (measuredWidth < textView.getMeasuredWidth()) {
                    measuredWidth = textView.getMeasuredWidth();
                }
                lineHeight = (int) (textView.getMeasuredHeight() * 0.8f);
                minWidth = measuredWidth;
            }

            // A fresh counter for each playback makes the texts start again from the first.
            AtomicInteger counter = new AtomicInteger(0);
            TextCycleRunnable cycleRunnable = new TextCycleRunnable(this, counter, minWidth, lineHeight);
            titleView.post(cycleRunnable);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 0.25f, 1),
                    ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1));
            animatorSet.addListener(new ShowTextListener(this));
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.setDuration(350);
            animatorSet.start();


            // Example: 3 texts with duration 2000 give (350 + 2000) × 3 = 7050 ms, which is
            // exactly when the last text's exit begins.
            long totalDelay = (350 + duration) * texts.length;
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 0.25f),
                    ObjectAnimator.ofFloat(view, "alpha", 1, 0.25f));
            animatorSet2.addListener(new HideTextListener(this));
            animatorSet2.setInterpolator(new DecelerateInterpolator());
            animatorSet2.setDuration(350);
            animatorSet2.setStartDelay(totalDelay);
            animatorSet2.start();

        } else {
            // With no texts, the phase still ends after duration ms without showing the
            // background.
            view.postDelayed(onFinished, duration);
        }
    }
}
