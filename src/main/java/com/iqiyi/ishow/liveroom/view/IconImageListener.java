/*
 * Watches the label effect image loading on one effect view. On success it waits one loop of the
 * animation and then hides the view; on failure it hides the view at once. Only the last icon's
 * effect then posts the follow-up runnable, 500 ms after hiding.
 */
package com.iqiyi.ishow.liveroom.view;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;

import app.imageresize.ResizingControllerListener;

public class IconImageListener extends ResizingControllerListener {

    private final IconLoadRunnable iconLoadRunnable;
    private final Runnable onComplete;

    public IconImageListener(IconLoadRunnable iconLoadRunnable, Runnable onComplete) {
        this.iconLoadRunnable = iconLoadRunnable;
        this.onComplete = onComplete;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        // Images that are not an AnimatedDrawable2, including static ones, keep 0, so the hide is
        // posted with no delay.
        long duration = 0;
        if (anim instanceof AnimatedDrawable2) {
            duration = ((AnimatedDrawable2) anim).getLoopDurationMs();
        }
        View iconOfEffect = iconLoadRunnable.effectRef.get();
        if (iconOfEffect != null) {
            iconOfEffect.postDelayed(new HideIconRunnable(this), duration);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        hideIcon();
    }

    void hideIcon() {
        SimpleDraweeView iconOfEffect = iconLoadRunnable.effectRef.get();
        if (iconOfEffect != null) {
            iconOfEffect.setVisibility(View.INVISIBLE);
            // Only the last icon chains on, so the follow-up runs once per playback and not once
            // per icon.
            if (iconLoadRunnable.isLast) {
                iconOfEffect.postDelayed(onComplete, 500);
            }
        }
    }

}
