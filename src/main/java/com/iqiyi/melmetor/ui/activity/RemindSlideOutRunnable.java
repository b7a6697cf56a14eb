/*
 * Slides the reminder banner back up over 500 ms, then removes the shown notice from the head of
 * the shared list.
 */
package com.iqiyi.melmetor.ui.activity;

import android.animation.ObjectAnimator;
import android.view.View;

import com.iqiyi.melmetor.R;

import app.notify.NotificationCenter;

public class RemindSlideOutRunnable implements Runnable {
        public final UserProfileCallback callback;
        public final View view;
        public final int offset;

        public RemindSlideOutRunnable(UserProfileCallback callback, View view, int offset) {
            this.callback = callback;
            this.view = view;
            this.offset = offset;
        }

        @Override
        public void run() {
            // 使用ObjectAnimator
            ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight() + offset, 0f)
                    .setDuration(500)
                    .start();
            // MainActivity2 reads only index 0, so removing it and re-dispatching any rest shows
            // notices one by one; e.g. three leave two to dispatch.
            callback.list.remove(0);
            if (callback.list.size() > 0) {
                NotificationCenter.getInstance().dispatch(R.id.EVENT_GET_MESSAGE_LIST, callback.list);
            }
        }

    }
