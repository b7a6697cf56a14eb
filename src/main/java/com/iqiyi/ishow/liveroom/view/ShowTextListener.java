/*
 * Makes the text background visible as its grow animation starts, so it is seen through the scale
 * and alpha rise.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowTextListener extends AnimatorListenerAdapter {
    private final TitleAnimationRunnable titleRunnable;

    public ShowTextListener(TitleAnimationRunnable titleRunnable) {
        this.titleRunnable = titleRunnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        View view = titleRunnable.viewRef.get();
        // The step is skipped if the background has been collected.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
