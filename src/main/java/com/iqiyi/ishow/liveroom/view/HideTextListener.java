/*
 * Ends the text phase: when the background's shrink animation finishes, this hides the background
 * and posts the title's finish callback.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideTextListener extends AnimatorListenerAdapter {
    private final TitleAnimationRunnable titleRunnable;

    public HideTextListener(TitleAnimationRunnable titleRunnable) {
        this.titleRunnable = titleRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View view = titleRunnable.viewRef.get();
        // If the background view has been collected, the finish callback is skipped as well.
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            view.post(titleRunnable.onFinished);
        }
    }
}
