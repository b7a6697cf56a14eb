package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.R;

/**
 * Shows one pk fly-screen card at a time: it flies in from the right, stays opInfo.dur seconds
 * and flies out to the left; then the loop callback asks for the next one.
 */
public class FlyScreenPkView extends FrameLayout {

    /**
     * The views of a pk card that the pk view animates.
     */
    public interface FlyScreenPkCardContract {
        boolean isScrollable();

        View getContent();

        View getIcon();

        View getLeftImage();
    }

    public interface PkLoopCallback {
        void onLoop();
    }

    private FlyScreenCardView3 card;
    private PkLoopCallback loopCallback;
    private String roomId;

    private final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (card == null || card.getContent() == null) {
                finish();
                return;
            }
            Animation exit = AnimationUtils.loadAnimation(getContext(), R.anim.flyscreen_exit_from_left);
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            card.getContent().startAnimation(exit);
        }
    };

    public FlyScreenPkView(Context context) {
        super(context);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLoopAnimationCallback(PkLoopCallback callback) {
        loopCallback = callback;
    }

    public void show(ChatMessageFlyScreen screen) {
        removeCallbacks(exitRunnable);
        removeAllViews();
        card = new FlyScreenCardView3(getContext());
        card.bindScreen(screen);
        addView(card);
        setVisibility(VISIBLE);
        if (card.getContent() != null) {
            card.getContent().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.flyscreen_enter_from_right));
        }
        postDelayed(exitRunnable, screen.opInfo.dur * 1000L);
    }

    private void finish() {
        setVisibility(GONE);
        removeAllViews();
        if (loopCallback != null) {
            loopCallback.onLoop();
        }
    }

    /**
     * Stops and removes the shown card without calling back.
     */
    public void reset() {
        removeCallbacks(exitRunnable);
        if (card != null && card.getContent() != null) {
            Animation running = card.getContent().getAnimation();
            if (running != null) {
                running.setAnimationListener(null);
            }
            card.getContent().clearAnimation();
        }
        card = null;
        removeAllViews();
        setVisibility(GONE);
    }
}
