package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.R;

import app.liveroom3.FlyScreenGiftModel;

/**
 * Shows one gift fly-screen at a time: the item flies in from the right, stays opInfo.dur seconds
 * and flies out to the left; then the animation callback hears the end. A tap on the item opens
 * its action when it leads to another room.
 */
public class FlyScreenGiftView extends FrameLayout {

    /**
     * The views of a fly-screen item that the gift view animates and listens to.
     */
    public interface FlyScreenItem {
        View getBg();

        View getClickAera();

        View getContent();

        View getIcon();
    }

    public interface GiftAnimationCallback {
        void onAnimationEnd();
    }

    private FlyScreenGiftItemView item;
    private ChatMessageFlyScreen screen;
    private FlyScreenGiftModel.GiftFlyScreenCallback flyScreenAction;
    private GiftAnimationCallback loopCallback;
    private String roomId;

    private final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (item == null || item.getContent() == null) {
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
            item.getContent().startAnimation(exit);
        }
    };

    public FlyScreenGiftView(Context context) {
        super(context);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setFlyScreenAction(FlyScreenGiftModel.GiftFlyScreenCallback action) {
        flyScreenAction = action;
    }

    public void setLoopAnimationCallback(GiftAnimationCallback callback) {
        loopCallback = callback;
    }

    public void show(final ChatMessageFlyScreen screen) {
        removeCallbacks(exitRunnable);
        removeAllViews();
        this.screen = screen;
        item = new FlyScreenGiftItemView(getContext(), screen.opInfo.forJalsaRia);
        item.bindScreen(screen);
        addView(item);
        setVisibility(VISIBLE);
        View clickArea = item.getClickAera();
        if (clickArea != null && leadsToOtherRoom(screen)) {
            clickArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flyScreenAction != null) {
                        flyScreenAction.onShow(FlyScreenGiftView.this.screen);
                    }
                }
            });
        }
        if (item.getContent() != null) {
            item.getContent().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.flyscreen_enter_from_right));
        }
        postDelayed(exitRunnable, screen.opInfo.dur * 1000L);
    }

    private boolean leadsToOtherRoom(ChatMessageFlyScreen screen) {
        String action = screen.opInfo.getAction_new();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return !TextUtils.equals(roomId, Uri.parse(action).getQueryParameter("room_id"));
    }

    private void finish() {
        setVisibility(GONE);
        removeAllViews();
        if (loopCallback != null) {
            loopCallback.onAnimationEnd();
        }
    }

    /**
     * Stops the shown item where it is; the next show starts afresh.
     */
    public void pause() {
        removeCallbacks(exitRunnable);
        if (item != null && item.getContent() != null) {
            Animation running = item.getContent().getAnimation();
            if (running != null) {
                running.setAnimationListener(null);
            }
            item.getContent().clearAnimation();
        }
    }

    public void destroy() {
        pause();
        if (item != null) {
            item.release();
        }
        item = null;
        removeAllViews();
        setVisibility(GONE);
    }
}
