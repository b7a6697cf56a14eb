package com.iqiyi.ishow.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;

/**
 * The stream's fly-screen: one FlyScreenCardView1 that slides in from the right and out to the
 * left. cancelHide runs its callback once the slide-in is done (after the message's dur seconds
 * when showDuration is set), scheduleHide runs its callback once the slide-out is done.
 */
public class FlyScreenStream extends AbstractFlyScreenStream {

    private static final long SLIDE_MS = 300;

    private final FlyScreenCardView1 card;
    private boolean showDuration;
    private int durationSeconds;

    public FlyScreenStream(Context context) {
        super(context);
        card = new FlyScreenCardView1(context);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindMessage(boolean showDuration, ChatMessageFlyScreen item, View.OnClickListener onClickListener) {
        this.showDuration = showDuration;
        this.durationSeconds = item != null && item.opInfo != null ? item.opInfo.dur : 0;
        if (item != null) {
            card.bindScreen(item);
        }
        setOnClickListener(onClickListener);
    }

    @Override
    public void scheduleHide(final Runnable runnable) {
        animate().setListener(null).cancel();
        animate().translationX(-getSlideDistance()).setDuration(SLIDE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }).start();
    }

    @Override
    public void cancelHide(final Runnable runnable) {
        animate().setListener(null).cancel();
        setTranslationX(getSlideDistance());
        animate().translationX(0).setDuration(SLIDE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (runnable != null) {
                    postDelayed(runnable, showDuration ? durationSeconds * 1000L : 0);
                }
            }
        }).start();
    }

    private float getSlideDistance() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }
}
