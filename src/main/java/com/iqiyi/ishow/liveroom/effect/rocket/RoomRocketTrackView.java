/*
 * Runs the rocket-effect track overlay of a live room. Each incoming notice either claims a free
 * RoomRocketItemView or waits in a first-in, first-out queue; the views are pooled, at most ten,
 * inside rocketContainer. Callbacks from the item views return through dispatchNextNotice, which
 * starts the next rocket. A header shows the sender, a level-specific icon and a 30-step countdown
 * ticked once a second on the view's handler, while a shelf image and a trace image with blinking
 * arrows and rising flash strips follow the highest trace level among the rocket views. Several
 * methods read idleWaitTime at 10 as "a slot may be taken" and countdown at COUNTDOWN_TIME as "no
 * countdown running".
 */
package com.iqiyi.ishow.liveroom.effect.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lanvino.LanviNoLoader;
import app.widget.DensityUtils;
import app.download4.DownloadUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.RocketNoticeItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CustomBaseViewLinear;

import app.restrictions.con;

import java.util.ArrayList;
import java.util.List;

/**
 * Is both the container and the listener for every RoomRocketItemView it creates, so each item's
 * lifecycle events come back to the methods below.
 */
public class RoomRocketTrackView extends CustomBaseViewLinear implements RoomRocketItemView.RocketItemListener {
    /**
     * Length of the header countdown in one-second ticks, and also the sentinel meaning no
     * countdown is active.
     */
    public final int COUNTDOWN_TIME = 30;
    public final int NOTICE_DELAY = 500;
    public final int FADEIN_DURATION = 400;
    public final int SHELF_FADEIN_DURATION = 600;
    public final int MAX_ROCKET_VIEW_COUNT = 10;

    public TextView senderNameView;
    public TextView timerView;
    public ImageView backgroundImage;
    public TextView levelText;
    public View shelfContainer;
    public SimpleDraweeView shelfImage;
    public ImageView traceImage;

    public RelativeLayout rocketContainer;

    /**
     * Trace level the trace image currently shows; 0 means nothing shown yet.
     * getCurrentHighestTrace never returns less than 1, so the first updateTrace(false) always
     * counts as a change.
     */
    public int highestShownTrace = 0;
    public List<ImageView> arrowImages;
    public List<ImageView> flashImages;

    public String effectId = null;
    public String lastMessageIcon = null;

    /**
     * Becomes true after the first refreshTraceViews has started the looping arrow and flash
     * animators, so later refreshes only retint and re-show them; hideAll sets it back to false.
     */
    public boolean animating = false;
    public List<RoomRocketItemView> rocketViews;
    public List<RocketNoticeItem> pendingNotices;

    /**
     * Gate for starting a rocket. The value 10 means a slot may be taken. showRocket raises it to
     * at least 200 for a real notice, which blocks addNotice and dispatchNextNotice until
     * onRocketUpdated or reset restores 10.
     */
    public int idleWaitTime = 10;
    /**
     * Seconds left on the header countdown, stepped down by countdownRunnable.
     */
    public int countdown = COUNTDOWN_TIME;
    public String shelfIconKey = null;

    /**
     * Fade currently driven by setVisibilityAnimated; onAnimationEnd compares against it to tell a
     * finished fade from a superseded one.
     */
    private ObjectAnimator fadeAnimator;
    /**
     * Visibility that fadeAnimator will apply when it ends.
     */
    private int fadeTarget;
    /**
     * Every looping arrow and flash animator ever started, kept so hideAll can cancel them; they
     * repeat forever otherwise.
     */
    private final List<Animator> traceAnimators = new ArrayList<Animator>();

    public RoomRocketTrackView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RoomRocketTrackView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public RoomRocketTrackView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.room_rockettrace;
    }

    /**
     * Levels 2 and 3 each have their own colour resource and 4 and 5 share one; every other value,
     * including 0, negatives and anything above 5, falls back to the level-1 resource.
     */
    public static int getLevelColor(Context context, int lvl) {
        int color = con.b(context, R.color.rocket_sender_st_lvl1);
        if (lvl == 2) {
            color = con.b(context, R.color.rocket_sender_st_lvl2);
        } else if (lvl == 3) {
            color = con.b(context, R.color.rocket_sender_st_lvl3);
        } else if (lvl == 4 || lvl == 5) {
            color = con.b(context, R.color.rocket_sender_st_lvl4);
        }
        return color;
    }

    /**
     * Maps a level to a shelf asset name, using the same buckets as getLevelColor: 2 blue, 3
     * purple, 4 or 5 gold, anything else red.
     */
    public final String getShelfIconName(int nextlvl) {
        String shelfIconName = "ic_red_shelf.png";
        if (nextlvl == 2) {
            shelfIconName = "ic_blue_shelf.png";
        } else if (nextlvl == 3) {
            shelfIconName = "ic_purple_shelf.png";
        } else if (nextlvl == 4 || nextlvl == 5) {
            shelfIconName = "ic_gold_shelf.png";
        }
        return shelfIconName;
    }

    /**
     * Picks the header background asset for a level, using the same buckets as getShelfIconName.
     */
    public final String getMessageIconName(int nextlvl) {
        String name = "ic_red_mes.png";
        if (nextlvl == 2) {
            name = "ic_blue_mes.png";
        } else if (nextlvl == 3) {
            name = "ic_purple_mes.png";
        } else if (nextlvl == 4 || nextlvl == 5) {
            name = "ic_gold_mes.png";
        }
        return name;
    }

    /**
     * Picks the trace image asset for a trace level, using the same buckets as getShelfIconName.
     */
    public final String getTraceIconName(int currentLevel) {
        String icontracename = "ic_redroad_nor.png";
        if (currentLevel == 2) {
            icontracename = "ic_blueroad_nor.png";
        } else if (currentLevel == 3) {
            icontracename = "ic_purpleroad_nor.png";
        } else if (currentLevel == 4 || currentLevel == 5) {
            icontracename = "ic_goldroad_nor.png";
        }
        return icontracename;
    }

    /**
     * Callbacks to the host. onRocketStart and onRocketEnd are fired from the item views' warning
     * callbacks, and onIdle fires once no rocket view is busy.
     */
    public interface RocketTrackListener {
        void onRocketStart(RocketNoticeItem mRocketNoticeItem);

        void onRocketEnd(RocketNoticeItem mRocketNoticeItem);

        void onIdle();
    }

    public RocketTrackListener listener;

    public void setRocketTraceListener(RocketTrackListener l) {
        this.listener = l;
    }

    @Override
    public void initViews() {
        senderNameView = (TextView) findViewById(R.id.id_rocket_st_sendername);
        // A TextView only scrolls in marquee mode while selected, which is why setSelected(true)
        // follows here and again after every name change.
        senderNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        senderNameView.setSelected(true);

        timerView = (TextView) findViewById(R.id.id_rocket_st_timer);
        backgroundImage = (ImageView) findViewById(R.id.id_rocket_st_bg);
        levelText = (TextView) findViewById(R.id.id_rocket_st);

        shelfContainer = findViewById(R.id.id_rocket_st_container);

        traceImage = (ImageView) findViewById(R.id.id_room_rocket_notice_trace);
        shelfImage = (SimpleDraweeView) findViewById(R.id.id_room_rocket_shelf);
        rocketContainer = (RelativeLayout) findViewById(R.id.id_room_rocket_container);

        // Starts hidden; the first showRocket then fades the whole track in through
        // setVisibilityAnimated.
        setViewVisible(this, false);
    }

    /**
     * Returns the largest trace level among the non-null rocket views, with a floor of 1. An empty
     * or null list therefore yields 1, not 0.
     */
    private int getCurrentHighestTrace() {
        int highest = 1;
        if (rocketViews != null && rocketViews.size() > 0) {
            for (int i = 0; i < rocketViews.size(); i++) {
                RoomRocketItemView rr = rocketViews.get(i);
                if (rr != null) {
                    if (rr.getTraceLvl() > highest) {
                        highest = rr.getTraceLvl();
                    }
                }
            }
        }
        return highest;
    }

    /**
     * Takes one server notice. The header is refreshed first; the rocket then plays at once if a
     * slot is free and the gate allows it, and otherwise it is queued for dispatchNextNotice.
     */
    public void addNotice(RocketNoticeItem mRocketNoticeItem) {
        if (pendingNotices == null) {
            pendingNotices = new ArrayList<RocketNoticeItem>();
        }
        // effectId is overwritten on every notice, and later asset loads for shelf, header, trace,
        // arrows and flashes all use the latest value.
        this.effectId = mRocketNoticeItem.getEffectid();
        updateHeader(mRocketNoticeItem);

        boolean addPending = true;
        RoomRocketItemView rr = null;
        // idleWaitTime only drops back to 10, so this reads as "no real rocket is holding the
        // gate".
        if (idleWaitTime <= 10) {
            rr = getIdleRocketView();
            if (rr != null) {
                addPending = false;
                showRocket(rr, mRocketNoticeItem);
            }
        }

        // Covers both a closed gate and a full pool: ten views exist and none of them is idle or
        // waiting.
        if (addPending) {
            pendingNotices.add(mRocketNoticeItem);
        }
    }

    /**
     * Reuses the first non-null view that reports isIdleOrWaiting, or else creates a new one while
     * fewer than MAX_ROCKET_VIEW_COUNT exist. It returns null when the pool is full and busy. The
     * rr = null at the end of each iteration means a loop that ends without a break finds nothing.
     */
    private RoomRocketItemView getIdleRocketView() {
        RoomRocketItemView rr = null;
        if (rocketViews == null) {
            rocketViews = new ArrayList<RoomRocketItemView>();
        }
        for (int i = 0; i < rocketViews.size(); i++) {
            rr = rocketViews.get(i);
            if (rr != null) {
                if (rr.isIdleOrWaiting()) {
                    break;
                }
            }
            rr = null;
        }

        // With ten views, for example, none is created and null goes back to the caller, which
        // queues or skips.
        if (rr == null && rocketViews.size() < MAX_ROCKET_VIEW_COUNT) {
            rr = new RoomRocketItemView(getContext());
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rr.setLayoutParams(rp);
            // Registers this track as the item's listener, so onRocketStarted, onRocketUpdated,
            // onRocketCompleted and the warning callbacks arrive here.
            rr.setRocketItemAnimListener(RoomRocketTrackView.this);
            rocketContainer.addView(rr);
            rocketViews.add(rr);
        }

        return rr;
    }

    public void reset() {
        if (rocketViews != null && rocketViews.size() > 0) {
            if (rocketContainer != null) {
                for (int i = 0; i < rocketViews.size(); i++) {
                    if (rocketViews.get(i) != null) {
                        rocketViews.get(i).resetViews();
                        // Only rocket item views are removed here. The arrow and flash images stay
                        // in the container and in their lists, and hideAll hides them separately.
                        rocketContainer.removeView(rocketViews.get(i));
                    }
                }
            }
            rocketViews.clear();
        }

        if (pendingNotices != null) {
            pendingNotices.clear();
        }

        // Restores every gate and cache to its starting value, so the next header icon and shelf
        // icon are loaded again rather than skipped as unchanged.
        highestShownTrace = 0;
        lastMessageIcon = null;
        idleWaitTime = 10;
        shelfIconKey = null;
        countdown = COUNTDOWN_TIME;
    }

    /**
     * Fires onIdle only when no non-null view reports busy. With no views at all, or a null list,
     * onIdle still fires.
     */
    public final void notifyIfIdle() {
        boolean hasRocketViewRunning = false;

        for (int i = 0; rocketViews != null && i < rocketViews.size(); i++) {
            RoomRocketItemView rr = rocketViews.get(i);
            if (rr != null) {
                if (rr.isIdleOrWaiting() == false) {
                    hasRocketViewRunning = true;
                    break;
                }
            }
        }
        if (listener != null && hasRocketViewRunning == false) {
            listener.onIdle();
        }
    }

    /**
     * 完全隐藏,包括光带等等
     */
    public void hideAll() {
        // Hides the shelf image, clears the pool and queue, fades the track out, stops the
        // countdown and the delayed trace refresh, and then cancels and hides every looping arrow
        // and flash.
        setViewVisible(shelfImage, false);
        reset();
        setVisibilityAnimated(View.GONE);

        removeRunnable(getHandler(), countdownRunnable);
        removeRunnable(getHandler(), hideRunnable);

        for (int i = 0; i < traceAnimators.size(); i++) {
            traceAnimators.get(i).cancel();
        }
        traceAnimators.clear();

        // The lists are created lazily by refreshTraceViews, so they can still be null when no
        // trace has been shown yet.
        for (int i = 0; i < (flashImages != null ? flashImages.size() : 0); i++) {
            flashImages.get(i).clearAnimation();
            setViewVisible(flashImages.get(i), false);
        }
        for (int i = 0; i < (arrowImages != null ? arrowImages.size() : 0); i++) {
            arrowImages.get(i).clearAnimation();
            setViewVisible(arrowImages.get(i), false);
        }
        // Lets the next refreshTraceViews start fresh blink and flash animators.
        animating = false;
    }

    /**
     * Before a new rocket is shown, views reporting isWaitingNotice are reset so they do not keep
     * playing alongside it.
     */
    public final void finishActiveRockets() {
        if (rocketViews == null || rocketViews.size() == 0) {
            return;
        }
        for (int i = 0; i < rocketViews.size(); i++) {
            RoomRocketItemView rr = rocketViews.get(i);
            if (rr != null && rr.isWaitingNotice()) {
                rr.resetViews();
            }
        }
    }

    /**
     * Runs when the countdown drops below zero. It hides the header and restores COUNTDOWN_TIME,
     * which is the value other checks read as "countdown inactive", and then reports idleness.
     */
    public final void onCountdownEnd() {
        setViewVisible(shelfContainer, false);
        countdown = COUNTDOWN_TIME;
        notifyIfIdle();
    }

    /**
     * Resets waiting rockets and the chosen view, makes sure the track is fading or faded in, sets
     * the gate, and only then hands the notice to the view.
     */
    public final void showRocket(RoomRocketItemView rv, RocketNoticeItem notice) {
        finishActiveRockets();
        rv.resetViews();
        setVisibilityAnimated(View.VISIBLE);
        if (notice.isWaitRocket() == false) {
            // A real notice holds the gate for at least 200. With getEnter_t() 3000 the value is
            // 500; with 600 it is 600/6 = 100, raised to 200. A waiting rocket leaves the gate
            // open at 10.
            idleWaitTime = Math.max(200, notice.getEnter_t() / 6);
        } else {
            idleWaitTime = 10;
        }

        rv.showNotice(notice);
    }

    /**
     * With next level 0 on a real rocket, the shelf image is hidden, but only while no countdown
     * runs. For a combo of 2 or more from the current room, it sizes the shelf and fades it in
     * over duration whenever the asset name has changed.
     */
    public final void showShelf(int duration, final RocketNoticeItem mRocketNoticeItem) {
        if (mRocketNoticeItem.getNext_lvl() == 0 && mRocketNoticeItem.isWaitRocket() == false) {
            if (countdown == COUNTDOWN_TIME) {
                setViewVisible(shelfImage, false);
                shelfIconKey = null;
            }
        } else if (mRocketNoticeItem.getCombo() >= 2 && mRocketNoticeItem.isFromCurRoom()) {
            // The shelf colour comes from getProd_lvl, not getNext_lvl.
            String icontracename = getShelfIconName(mRocketNoticeItem.getProd_lvl());
            RelativeLayout.LayoutParams pair = (RelativeLayout.LayoutParams) shelfImage.getLayoutParams();
            // Width scales with the product size; a size of 0.5 gives half of rocket_trace_width.
            pair.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_trace_width) * mRocketNoticeItem.getProd_size());
            shelfImage.setLayoutParams(pair);
            // The shelf only fades in again when the level asset differs from the one cached in
            // shelfIconKey, so repeated notices of the same level leave it as it is.
            if (DownloadUtils.equalsValue(shelfIconKey, icontracename) == false) {
                shelfIconKey = icontracename;
                ObjectAnimator shelfInDuration = ObjectAnimator.ofFloat(shelfImage, "alpha", 0.0f, 1f);
                shelfInDuration.setDuration(duration);
                shelfInDuration.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The image is loaded and made visible at the start of the fade, so it
                        // appears as alpha rises from 0.
                        LanviNoLoader.setDraweeImageFromResource(shelfImage, effectId, shelfIconKey);
                        setViewVisible(shelfImage, true);
                    }
                });
                shelfInDuration.start();
            }
        }
    }

    /**
     * Fades the whole track to VISIBLE or GONE over 500 ms. A running fade toward the other target
     * is cancelled, and a call with no fade running returns early if the view already has that
     * visibility.
     */
    public final void setVisibilityAnimated(final int visibility) {

        // A repeat call with the same target visibility does nothing, so rapid calls do not
        // restart the fade.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            // Clearing fadeAnimator before cancel matters because cancel also triggers
            // onAnimationEnd, and the old fade must not then apply its own visibility.
            if (fadeTarget == visibility) {
                return;
            }
            ObjectAnimator running = fadeAnimator;
            fadeAnimator = null;
            running.cancel();
        } else if (getVisibility() == visibility) {
            return;
        }
        // A fade-in always starts from alpha 0 and a fade-out from 1, so reversing midway jumps to
        // the new start value.
        ObjectAnimator rocketShowIn = ObjectAnimator.ofFloat(RoomRocketTrackView.this, "alpha", 0f, 1f);
        if (visibility == View.GONE) {
            rocketShowIn = ObjectAnimator.ofFloat(RoomRocketTrackView.this, "alpha", 1f, 0f);
        }
        rocketShowIn.setDuration(500);
        rocketShowIn.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Even a fade-out marks the view visible at its start, so the alpha change can be
                // seen before GONE is applied at the end.
                setViewVisible(RoomRocketTrackView.this, true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the fade that is still current applies its final visibility; superseded
                // fades end silently.
                if (animation == fadeAnimator) {
                    setViewVisibility(RoomRocketTrackView.this, visibility);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        fadeAnimator = rocketShowIn;
        fadeTarget = visibility;
        rocketShowIn.start();
    }

    /**
     * countdownRunnable ticks the header countdown once a second, and hideRunnable reruns
     * updateTrace(true) 30 s after a trace change; both are created lazily and posted on the
     * view's handler.
     */
    public Runnable countdownRunnable;
    public Runnable hideRunnable;

    /**
     * Updates the header only for real rockets from the current room with a positive product level
     * and a combo of at least 2.
     */
    public final void updateHeader(RocketNoticeItem notice) {
        if (notice == null || notice.isWaitRocket()) {
            return;
        }
        if (notice.getProd_lvl() <= 0 || notice.isFromCurRoom() == false) {
            return;
        }

        if (notice.getCombo() >= 2) {
            // A positive next level shows the header and restarts the countdown at COUNTDOWN_TIME.
            if (notice.getNext_lvl() > 0) {
                levelText.setTextColor(getLevelColor(getContext(), notice.getNext_lvl()));
                setViewVisible(shelfContainer, true);

                countdown = COUNTDOWN_TIME;
                String messageIcon = getMessageIconName(notice.getNext_lvl());
                // The background asset is reloaded only when the message icon name changes, for
                // example when moving from level 2 (blue) to level 4 (gold).
                if (!DownloadUtils.equalsValue(messageIcon, lastMessageIcon)) {
                    lastMessageIcon = messageIcon;
                    LanviNoLoader.setImageFromResource(backgroundImage, effectId, messageIcon);
                }

                senderNameView.setText(notice.getF_nickname());
                senderNameView.setSelected(true);
                updateCountdownText();

                // The runnable posts itself again every 1000 ms. Starting at 30, the display
                // counts 29 down to 0, and the 31st tick takes countdown to -1 and calls
                // onCountdownEnd.
                if (countdownRunnable == null) {
                    countdownRunnable = new Runnable() {
                        @Override
                        public void run() {
                            countdown--;
                            if (countdown < 0) {
                                onCountdownEnd();
                            } else {
                                updateCountdownText();
                                postDelayedRunnable(getHandler(), countdownRunnable, 1000);
                            }
                        }
                    };
                }
                // Removing the pending tick before posting again keeps a single chain running when
                // notices arrive mid-countdown, rather than ticking twice a second.
                removeRunnable(getHandler(), countdownRunnable);
                postDelayedRunnable(getHandler(), countdownRunnable, 1000);
            } else if (countdown == COUNTDOWN_TIME) { //coutndown动画没有处于活动状态，否则不动shelf
                setViewVisible(shelfContainer, false);
            }
        }
    }

    public final void updateCountdownText() {
        timerView.setText(String.valueOf(countdown));
    }

    /**
     * The item's warning-shown event is passed to the host as the rocket starting.
     */
    @Override
    public void onWarningShown(RocketNoticeItem mRocketNoticeItem) {
        if (listener != null) {
            listener.onRocketStart(mRocketNoticeItem);
        }
    }


    /**
     * The item's warning-prepared event is passed to the host as the rocket ending.
     */
    @Override
    public void onWarningPrepared(RocketNoticeItem mRocketNoticeItem) {
        if (listener != null) {
            listener.onRocketEnd(mRocketNoticeItem);
        }
    }

    /**
     * Opens the gate, then tries the next queued notice. notifyIdle is false, so this path never
     * fires onIdle.
     */
    @Override
    public void onRocketUpdated(RocketNoticeItem mRocketNoticeItem) {
        idleWaitTime = 10;

        dispatchNextNotice(mRocketNoticeItem.getNext_lvl(), mRocketNoticeItem.getProd_size(), mRocketNoticeItem.getCombo(), mRocketNoticeItem.isFromCurRoom(), mRocketNoticeItem.getF_headImg(), mRocketNoticeItem.getT_headImg(), false);
    }

    @Override
    public void onRocketStarted(RocketNoticeItem mRocketNoticeItem) {
        showShelf(500, mRocketNoticeItem);
        // Waiting rockets and rockets with next level 0 leave the trace as it is.
        if (!mRocketNoticeItem.isWaitRocket() && mRocketNoticeItem.getNext_lvl() != 0) {
            updateTrace(false);
        }
    }

    /**
     * A finished rocket tries the next notice and may report idle.
     */
    @Override
    public void onRocketCompleted(int prod_lvl, float prod_size, int combo, boolean isFromCurRoom, String f_headImg, String t_headImg) {
        dispatchNextNotice(prod_lvl, prod_size, combo, isFromCurRoom, f_headImg, t_headImg, true);
    }

    /**
     * With a non-empty queue, the oldest notice is started if the gate is open and a view is free.
     * With an empty queue, it may instead start a synthetic waiting rocket built from the finished
     * rocket's values, and it can then report idle.
     */
    public final void dispatchNextNotice(int prod_lvl, float prod_size, int combo, boolean isFromCurRoom, String f_headImg, String t_headImg, boolean notifyIdle) {
        if (pendingNotices == null || pendingNotices.size() == 0) {

            boolean rocketViewRunning = false;

            // A view already in the waiting state means a placeholder is still showing, so no
            // second one is created.
            for (int i = 0; rocketViews != null && i < rocketViews.size(); i++) {
                RoomRocketItemView rr = rocketViews.get(i);
                if (rr != null) {
                    if (rr.isWaitingNotice()) {
                        rocketViewRunning = true;
                        break;
                    }
                }
            }

            //do empty action or play some interesting rockets
            if (rocketViewRunning == false && combo >= 2 && isFromCurRoom) {
                // A synthetic rocket needs no waiter, a combo of at least 2, the current room, a
                // positive product level, a free view and an open gate.
                RoomRocketItemView rr = getIdleRocketView();
                if (rr != null) {
                    if (prod_lvl > 0) {
                        if (idleWaitTime == 10) {
                            RocketNoticeItem mRocketNoticeItem = new RocketNoticeItem();
                            mRocketNoticeItem.setProd_lvl(prod_lvl);
                            mRocketNoticeItem.setT_headImg(t_headImg);
                            mRocketNoticeItem.setF_headImg(f_headImg);
                            mRocketNoticeItem.setProd_size(prod_size);

                            // Marking it as a waiting rocket keeps the gate at 10 in showRocket
                            // and makes updateHeader skip it.
                            mRocketNoticeItem.setWaitRocket(true);


                            showRocket(rr, mRocketNoticeItem);
                        }
                    }
                }
            }

            // Idleness is only reported once the header countdown has finished.
            if (countdown == COUNTDOWN_TIME && notifyIdle) {
                notifyIfIdle();
            }
        } else {
            if (idleWaitTime == 10) {
                RoomRocketItemView rr = getIdleRocketView();
                if (rr != null) {
                    // remove(0) keeps the queue first-in, first-out.
                    showRocket(rr, pendingNotices.remove(0));
                }
            }
        }
    }

    /**
     * Loops the view's alpha between 1 and 0.15, 1200 ms each way. The delay staggers the arrows:
     * refreshTraceViews passes 0, 500 and 1000 ms.
     */
    public final void startBlink(final View view, int delay) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        ObjectAnimator once = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.15f);
        once.setDuration(1200);
        once.setStartDelay(delay);
        once.setRepeatMode(ValueAnimator.REVERSE);
        once.setRepeatCount(ValueAnimator.INFINITE);
        traceAnimators.add(once);
        once.start();
    }

    private static final int MAX_SHOW_ARROW_COUNT = 3;

    /**
     * Moves the view from one screen height below its position up to just above it, minus
     * rocket_trace_width_offset. The motion accelerates and restarts forever, and
     * refreshTraceViews staggers the six strips 280 ms apart, from 0 to 1400 ms.
     */
    public final void startFlashAnimation(final View v, int startDelay) {
        if (v == null) {
            return;
        }
        v.clearAnimation();
        int end = 0;

        int start = DensityUtils.getScreenHeight(getContext());

        end -= getResources().getDimensionPixelOffset(R.dimen.rocket_trace_width_offset);
        ObjectAnimator arrowanimator = ObjectAnimator.ofFloat(v, LinearLayout.TRANSLATION_Y, start, end);

        arrowanimator.setDuration(1200);
        arrowanimator.setStartDelay(startDelay);
        arrowanimator.setInterpolator(new AccelerateInterpolator(1.5f));
        arrowanimator.setRepeatMode(ValueAnimator.RESTART);
        arrowanimator.setRepeatCount(ValueAnimator.INFINITE);
        traceAnimators.add(arrowanimator);
        arrowanimator.start();
    }

    /**
     * With diff false, called when a rocket starts, the trace changes only when the level rises,
     * and a re-check is always scheduled for 30 s later. With diff true, from that re-check, any
     * change, including a drop, redraws and schedules another check; an unchanged level stops the
     * chain. For example, shown 3 and now 1: redraw, recheck, then stop.
     */
    public final void updateTrace(boolean diff) {
        final int currentHighestTrace = getCurrentHighestTrace();

        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    updateTrace(true);
                }
            };
        }

        boolean hideDelay = false;
        boolean change = true;

        if (diff) {
            if (currentHighestTrace == highestShownTrace) {
                change = false;
            } else {
                hideDelay = true;
            }
        } else {
            hideDelay = true;
            if (currentHighestTrace <= highestShownTrace) {
                change = false;
            }
        }

        if (hideDelay) {
            postDelayedRunnable(getHandler(), hideRunnable, 30 * 1000);
        }

        // No redraw is needed when the level has not changed.
        if (!change) {
            return;
        }

        highestShownTrace = currentHighestTrace;

        // The trace fades out over 600 ms, its images are swapped when that fade ends, and it
        // fades back in over 400 ms.
        ObjectAnimator tracehide = ObjectAnimator.ofFloat(traceImage, "alpha", 1f, 0f);
        tracehide.setDuration(SHELF_FADEIN_DURATION);
        tracehide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                refreshTraceViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        ObjectAnimator showtrace = ObjectAnimator.ofFloat(traceImage, "alpha", 0f, 1f);
        showtrace.setDuration(FADEIN_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.play(showtrace).after(tracehide);
        set.start();
    }


    /**
     * Loads the trace asset for highestShownTrace, and then lazily builds three right-aligned
     * arrows and six flash strips, tinting both with the colour of the current level.
     */
    public final void refreshTraceViews() {
        LanviNoLoader.setImageFromResource(traceImage, effectId, getTraceIconName(highestShownTrace));

        int arrowStart = getResources().getDimensionPixelOffset(R.dimen.rocket_trace_width_offset);
        int arrowEnd = getResources().getDimensionPixelOffset(R.dimen.rocket_trace_width);
        int flashOffset = getResources().getDimensionPixelOffset(R.dimen.rocket_start_perline);
        // Colour and the number of visible arrows follow the live highest level, which can differ
        // from highestShownTrace.
        int currentLevel = getCurrentHighestTrace();

        int level_color = RoomRocketItemView.getSenderBgColor(getContext(), currentLevel);
        if (arrowImages == null) {
            arrowImages = new ArrayList<ImageView>();
        }
        if (arrowImages.size() == 0) {

            for (int i = 0; i < MAX_SHOW_ARROW_COUNT; i++) {
                int width = getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
                int arrowmt2 = getResources().getDimensionPixelOffset(R.dimen.arrow_mt_1);
                if (i == 1) {
                    width = getResources().getDimensionPixelOffset(R.dimen.arrow_width_2);
                    arrowmt2 = getResources().getDimensionPixelOffset(R.dimen.arrow_mt_2);
                } else if (i == 2) {
                    width = getResources().getDimensionPixelOffset(R.dimen.arrow_width_3);
                    arrowmt2 = getResources().getDimensionPixelOffset(R.dimen.arrow_mt_3);
                }

                ImageView arrow = new ImageView(getContext());
                RelativeLayout.LayoutParams arrowparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                arrowparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                arrowparams.width = width;
                arrowparams.topMargin = arrowmt2;
                // Arrows step leftward: arrow i sits i times its own width plus i times
                // rocket_start_perline from the right edge, so arrow 0 has margin 0.
                arrowparams.rightMargin = i * width + flashOffset * i;

                arrow.setLayoutParams(arrowparams);
                arrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                arrowImages.add(arrow);
                // Index 0 places the arrows, and later the flash strips, beneath the rocket item
                // views already in the container.
                rocketContainer.addView(arrow, 0);
            }
        }
        for (int i = 0; i < arrowImages.size(); i++) {
            // The looping animators are started only on the first refresh after a hideAll or after
            // construction.
            if (!animating) {
                setViewVisible(arrowImages.get(i), true);
                startBlink(arrowImages.get(i), i * 500);
            }

            Drawable d = LanviNoLoader.loadDrawable(effectId, "rocke_trace_arrow.png");

            if (d != null) {
                arrowImages.get(i).setImageDrawable(RoomRocketItemView.tintDrawable(d, ColorStateList.valueOf(level_color)));
            }

            // At levels 1 and 2 the third arrow is hidden; higher levels show all three.
            if (currentLevel == 1 || currentLevel == 2) {
                if (i == 2) {
                    setViewVisible(arrowImages.get(i), false);
                } else {
                    setViewVisible(arrowImages.get(i), true);
                }
            } else {
                setViewVisible(arrowImages.get(i), true);
            }
        }

        if (flashImages == null) {
            flashImages = new ArrayList<ImageView>();
        }


        if (flashImages.size() == 0) {

            int count = 6;
            for (int i = 0; i < count; i++) {

                ImageView arrow = new ImageView(getContext());
                RelativeLayout.LayoutParams arrowparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Strip i sits (i + 1) × rocket_start_perline to the left of
                // rocket_trace_width_offset plus rocket_trace_width, so strip 0 is the rightmost
                // and strip 5 the leftmost.
                arrowparams.leftMargin = arrowStart + arrowEnd - (i + 1) * flashOffset;

                arrow.setLayoutParams(arrowparams);

                flashImages.add(arrow);
                rocketContainer.addView(arrow, 0);
            }
        }


        for (int i = 0; i < flashImages.size(); i++) {
            if (!animating) {
                setViewVisible(flashImages.get(i), true);
                startFlashAnimation(flashImages.get(i), i * 280);
            }
            Drawable d = LanviNoLoader.loadDrawable(effectId, "flash_g.png");

            flashImages.get(i).setImageDrawable(RoomRocketItemView.tintDrawable(d, ColorStateList.valueOf(level_color)));

            // Level 1 hides strips 4 and 5, leaving four visible; other levels show all six.
            if (currentLevel == 1 && (i == 5 || i == 4)) {
                setViewVisible(flashImages.get(i), false);
            } else {
                setViewVisible(flashImages.get(i), true);
            }

        }
        // Marks the looping animators as running, so later refreshes skip starting them again.
        animating = true;
    }
}
