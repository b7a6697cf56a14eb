/*
 * Slides the reminder banner down into view over 500 ms, moving it by its measured height plus
 * offset; UserProfileCallback posts it about 1 ms after adding the banner above the screen.
 */
package com.iqiyi.melmetor.ui.activity;

import android.animation.ObjectAnimator;
import android.view.View;

public class RemindSlideInRunnable implements Runnable {
        public final UserProfileCallback callback;
        public final View view;
        public final int offset;

        public RemindSlideInRunnable(UserProfileCallback callback, View view, int offset) {
            this.callback = callback;
            this.view = view;
            this.offset = offset;
        }

        @Override
        public void run() {
            // 使用ObjectAnimator
            ObjectAnimator.ofFloat(view, "translationY", 0f, view.getMeasuredHeight() + offset)
                    .setDuration(500)
                    .start();
        }

    }
