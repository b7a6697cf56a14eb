/*
 * Runs after one icon's entrance animation ends and shows the shared label effect over that icon.
 * With an effect URL it loads the image and leaves the follow-up to IconImageListener. Without
 * one, only the last icon posts the follow-up, after 500 ms. The follow-up is a ChainedRunnable,
 * which starts the icon animations and then the text phase.
 */
package com.iqiyi.ishow.liveroom.view;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

import image3.ImageHelper;
import image3.ImageOptions;

class IconLoadRunnable implements Runnable {

    private final NameplateTitleView titleView;
    final WeakReference<SimpleDraweeView> effectRef;
    final Runnable animationStarter;
    final Runnable textAnimation;
    final String effectUrl;
    final boolean isLast;

    IconLoadRunnable(NameplateTitleView titleView, WeakReference<SimpleDraweeView> effectRef, Runnable animationStarter,
                     Runnable textAnimation, String effectUrl, boolean isLast) {
        this.titleView = titleView;
        this.effectRef = effectRef;
        this.animationStarter = animationStarter;
        this.textAnimation = textAnimation;
        this.effectUrl = effectUrl;
        this.isLast = isLast;
    }

    @Override
    public void run() {
        // Once hide() has set the view idle, this returns without doing anything, so queued runs
        // stop after playback ends.
        if (titleView.isIdle()) {
            return;
        }
        SimpleDraweeView view = effectRef.get();
        if (view != null) {
            // Created once and shared by both branches, so either path reaches the same chained
            // start.
            final Runnable otherAction = new ChainedRunnable(this);

            if (!TextUtils.isEmpty(effectUrl)) {
                view.setVisibility(View.VISIBLE);
                IconImageListener listener = new IconImageListener(this, otherAction);
                ImageHelper.displayUrlWithOptions(view, effectUrl, new ImageOptions.ImageOptionsBuilder()
                        .setAutoPlayEnabled(true)
                        .setFadeDuration(1)
                        .setListener(listener)
                        .build());
            } else {
                // Only the final icon triggers the follow-up, which keeps it to a single run.
                if (isLast) {
                    view.postDelayed(otherAction, 500);
                }
            }
        }
    }
}
