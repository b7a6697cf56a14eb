/*
 * Shows a gift tip that slides in from the right, swaps in a new tip on later updates and fades
 * out after a trigger. showTip stores the number and background URLs; on the first show it loads
 * them into currentTip and slides the view in. Later calls build an invisible nextTip and animate
 * its number, and handler message 2, sent 150 ms later, runs promoteNextTip, which removes the old
 * tip and makes nextTip current. When the stored triggered flag is true, message 1 runs fadeOut
 * after 2700 ms, and the end of that fade calls hideAndReset. firstShow, numStr, bgUrl and
 * quickChangeProduct decide which path showTip and restoreFromProduct take, and resetViews sets
 * them all back.
 */
package com.iqiyi.ishow.liveroom.effect.small;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;

import app.gift3.GiftItem2;
import image3.ImageHelper;
import image3.ImageOptions;

/**
 * 礼物触发飞屏
 */

public class GiftTriggerFlyScreenView extends FrameLayout {

    /**
     * The tip on screen; isShowing requires it to be non-null and visible.
     */
    public GiftTipView currentTip;
    /**
     * Tip built for the next update; it stays invisible until its number animates and it is
     * promoted.
     */
    public GiftTipView nextTip;
    public String numStr;
    public String bgUrl;
    /**
     * Holds the inverse of the flag passed to showTip; while true, a fade-out is scheduled and
     * setVisibleState will not make the view visible.
     */
    public boolean triggered;
    /**
     * True until a tip has been shown since the last reset; it selects the slide-in path over the
     * swap path.
     */
    public boolean firstShow;
    /**
     * While true, showTip ignores new tips; only hideAndReset and resetViews clear it.
     */
    public boolean quickChangeProduct = false;
    @SuppressLint("HandlerLeak")
    public Handler handler;
    private ObjectAnimator fadeAnimator;

    public GiftTriggerFlyScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftTriggerFlyScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        numStr = "";
        bgUrl = "";
        triggered = false;
        quickChangeProduct = false;
        // initHandler must run before resetViews, which calls removeCallbacksAndMessages on the
        // handler.
        initHandler();
        resetViews();
    }

    public void resetAndShow() {
        if (isShowing()) {
            // The URLs are captured first because resetViews empties numStr and bgUrl.
            String bgUrl = this.bgUrl;
            String numStr = this.numStr;
            // showTip stores the inverse of its argument, so passing the negated flag keeps it
            // unchanged: a stored true becomes the argument false and is stored back as true.
            boolean negTr = !triggered;
            resetViews();
            showTip(numStr, bgUrl, negTr);
        } else {
            resetViews();
        }
    }


    public void setVisibleState(boolean visible) {
        if (isShowing() != visible) {
            // Showing is skipped for a triggered tip, while hiding always applies.
            if (visible && !triggered) {
                // 状态变更
                setVisibility(View.VISIBLE);
            } else if (!visible) {
                // 状态变更
                setVisibility(View.GONE);
            }
        }
    }

    public void fadeOut() {
        if (!isShowing()) {
            // Nothing is visible to fade, so state is reset at once.
            hideAndReset();
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(1000);
        // Kept so showTip can cancel this fade if a new tip arrives before it ends.
        fadeAnimator = animator;
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the 1000 ms fade to zero alpha the tip views are dropped and firstShow is
                // set back, so the next tip slides in again.
                hideAndReset();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    public final void slideInNum(String num) {
        if (currentTip == null)
            return;
        // A tip not yet laid out reports width 0; measuring with unspecified specs gives the width
        // the slide starts from.
        if (currentTip.getMeasuredWidth() == 0) {
            currentTip.measure(0, 0);
        }
        // Moves the whole view from one tip-width to the right back into place, e.g. from 200 px
        // to 0 over 400 ms with an overshoot.
        ObjectAnimator translation = ObjectAnimator.ofFloat(this, "translationX", currentTip.getMeasuredWidth(), 0f);
        translation.setInterpolator(new OvershootInterpolator());
        translation.setDuration(400);
        translation.start();
        currentTip.showNumAnimated(num);

    }

    @SuppressLint("HandlerLeak")
    public final void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Message 1 comes from showTip's 2700 ms trigger delay and message 2 from
                        // showNextTip's 150 ms swap delay.
                        case 1:
                            fadeOut();
                            break;
                        case 2:
                            promoteNextTip();
                            break;
                    }
                }
            };
        }
    }

    public boolean getTriggered() {
        return triggered;
    }

    public String getBgUrl() {
        return TextUtils.isEmpty(bgUrl) ? "" : bgUrl;
    }

    public String getNumStr() {
        return TextUtils.isEmpty(numStr) ? "" : numStr;
    }

    public final boolean isShowing() {
        // Alpha is part of the check, so a view faded to zero counts as not showing even while
        // VISIBLE.
        return getVisibility() == VISIBLE && (getAlpha() > 0) && currentTip != null && currentTip.getVisibility() == VISIBLE;
    }

    public final void hideAndReset() {
        // removeAllViews detaches currentTip but keeps the reference; showTip adds it again when
        // its parent is null.
        removeAllViews();
        if (nextTip != null) {
            nextTip.hide();
            nextTip = null;
        }
        setVisibility(GONE);
        // Drops any pending fade or swap message so it cannot act on the reset view.
        handler.removeCallbacksAndMessages(null);
        setFirstShow(true);
        quickChangeProduct = false;
    }

    public void setQuickChangeProduct(boolean quickChangeProduct) {
        this.quickChangeProduct = quickChangeProduct;
        // Turning the flag on while a tip shows fades the tip out; the flag then blocks showTip
        // until a reset.
        if (isShowing() && quickChangeProduct) {
            fadeOut();
        }

    }

    public final void promoteNextTip() {
        // A swap message that arrives after the view was hidden is ignored.
        if (!isShowing()) {
            return;
        }
        if (currentTip != null) {
            currentTip.hide();
            ViewGroup parent = (ViewGroup) currentTip.getParent();
            if (parent != null) {
                parent.removeView(currentTip);
            }
            currentTip = nextTip;
            // After the swap, nextTip stays null until the next non-first showTip builds another.
            nextTip = null;
        }
    }


    public final void showNextTip(String numStr) {
        // Expects showTip to have just created nextTip; the new tip shows over the old one, which
        // message 2 removes 150 ms later.
        nextTip.setVisibility(VISIBLE);
        nextTip.showNumAnimated(numStr);
        handler.sendEmptyMessageDelayed(2, 150);
    }

    public void setFirstShow(boolean firstShow) {
        this.firstShow = firstShow;
    }

    public final void resetViews() {
        setFirstShow(true);
        numStr = "";
        bgUrl = "";
        handler.removeCallbacksAndMessages(null);
        quickChangeProduct = false;
        // Afterwards the view is GONE with firstShow true, empty URLs and one fresh hidden tip
        // attached as currentTip.
        clearAnimation();
        removeAllViews();
        setVisibility(View.GONE);
        if (currentTip != null) {
            currentTip.clearAnimation();
            currentTip.hide();
            currentTip = null;
            nextTip = null;
        }
        // resetViews always ends with a new tip in currentTip, so other methods can rely on it
        // after construction.
        currentTip = createTipView();
        currentTip.hide();
    }

    /**
     * Each call adds a new wrap-content tip as the last, topmost child.
     */
    public final GiftTipView createTipView() {
        GiftTipView newOne = new GiftTipView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(newOne, lp);
        return newOne;
    }

    public void showTip(String numStr, String bgUrl, boolean triggered) {
        // An empty background URL or an active quickChangeProduct drops the update without
        // touching stored state.
        if (TextUtils.isEmpty(bgUrl) || quickChangeProduct) {
            return;
        }
        this.numStr = numStr;
        this.bgUrl = bgUrl;
        // The argument is stored inverted: showTip(..., false) sets triggered to true and
        // schedules the fade-out below.
        this.triggered = !triggered;
        // A new tip cancels a running fade; listeners are removed first so the end callback of the
        // cancel does not run hideAndReset.
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        setVisibility(VISIBLE);
        // Alpha is reset in case a cancelled fade left the view partly transparent.
        setAlpha(1f);
        clearAnimation();
        initHandler();
        // Clears pending fade and swap messages from the previous tip; new ones are scheduled
        // below as needed.
        handler.removeCallbacksAndMessages(null);
        if (currentTip == null) {
            currentTip = createTipView();
        } else if (currentTip.getParent() == null) {
            addView(currentTip);
        }
        currentTip.setVisibility(VISIBLE);
        if (firstShow) {
            currentTip.loadBg(bgUrl);
            slideInNum(numStr);
            setFirstShow(false);
        } else {
            // A nextTip not yet promoted from a quick earlier update is removed before being
            // replaced.
            if (nextTip != null) {
                removeView(nextTip);
            }
            nextTip = createTipView();
            nextTip.setVisibility(INVISIBLE);
            nextTip.loadBg(bgUrl);
            showNextTip(numStr);
        }
        if (this.triggered) {
            // With triggered true the tip fades out 2700 ms after this call, unless another
            // showTip clears the message.
            handler.sendEmptyMessageDelayed(1, 2700);
        }
    }


    public void showIfCached(GiftItem2 giftItem) {
        // Cached state exists only after a tip was shown: a stored background URL with firstShow
        // already false.
        boolean hasTip = !TextUtils.isEmpty(bgUrl) && !firstShow;
        if (hasTip) {
            if (currentTip != null) {
                setVisibility(VISIBLE);
            }
        } else {
            restoreFromProduct(giftItem);
        }
    }

    public final void restoreFromProduct(GiftItem2 giftItem) {
        // Restores only from a fully reset state: the view GONE, firstShow true and a hidden
        // currentTip.
        boolean fromState = getVisibility() == View.GONE && firstShow && currentTip != null && currentTip.getVisibility() == GONE;
        // Also requires no stored URLs and a gift that has an icon and is not selected.
        boolean toState = TextUtils.isEmpty(bgUrl) && TextUtils.isEmpty(numStr) && giftItem != null && !TextUtils.isEmpty(giftItem.iconUrl) && !giftItem.selected;
        boolean needRestore = fromState && toState;
        if (needRestore) {
            if (currentTip == null)
                currentTip = createTipView();

            setVisibility(View.VISIBLE);
            setAlpha(1f);
            currentTip.setVisibility(View.VISIBLE);
            bgUrl = giftItem.iconUrl;
            // The gift's url becomes the number image and its iconUrl the background, shown
            // without the scale animation; firstShow false then routes the next showTip through
            // the swap path.
            numStr = giftItem.url;
            currentTip.showNum(giftItem.url, false);
            currentTip.loadBg(giftItem.iconUrl);
            setFirstShow(false);
        }

    }

    /**
     * Tip view with a number image over a background image; it is hidden after inflation until a
     * caller makes it visible.
     */
    public class GiftTipView extends FrameLayout {
        public SimpleDraweeView giftNumView;
        public SimpleDraweeView bgView;

        public GiftTipView(Context context) {
            this(context, null);
        }

        public GiftTipView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GiftTipView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        public final void initViews() {
            LayoutInflater.from(getContext()).inflate(R.layout.fly_screen_gift_tips, this);
            giftNumView = findViewById(ViewIds.remain_gift_num);
            bgView = findViewById(ViewIds.fly_screen_view_bg);
            hide();
        }


        /**
         * Scales the number from 2.5x to 0.8x in 500 ms, then to 1.1x and back to 1x in 150 ms
         * each, 800 ms in all; the X and Y scales of each stage run together.
         */
        public final void playScaleAnimation() {
            ObjectAnimator scaleBigX = ObjectAnimator.ofFloat(giftNumView, "scaleX", 2.5f, 0.8f);
            ObjectAnimator scaleBigY = ObjectAnimator.ofFloat(giftNumView, "scaleY", 2.5f, 0.8f);
            ObjectAnimator scaleSmallX = ObjectAnimator.ofFloat(giftNumView, "scaleX", 0.8f, 1.1f);
            ObjectAnimator scaleSmallY = ObjectAnimator.ofFloat(giftNumView, "scaleY", 0.8f, 1.1f);
            ObjectAnimator scaleNX = ObjectAnimator.ofFloat(giftNumView, "scaleX", 1.1f, 1f);
            ObjectAnimator scaleNY = ObjectAnimator.ofFloat(giftNumView, "scaleY", 1.1f, 1f);
            scaleBigX.setDuration(500);
            scaleBigY.setDuration(500);
            scaleSmallX.setDuration(150);
            scaleSmallY.setDuration(150);
            scaleNX.setDuration(150);
            scaleNY.setDuration(150);
            AnimatorSet set1 = new AnimatorSet();
            set1.play(scaleBigX).with(scaleBigY);
            set1.play(scaleSmallX).with(scaleSmallY).after(scaleBigX);
            set1.play(scaleNX).with(scaleNY).after(scaleSmallX);
            if (giftNumView != null) {
                set1.start();
            }
        }

        public void loadBg(String bgUrl) {
            if (bgView == null) {
                return;
            }
            // The background is fitted inside the view, fades in and plays animated images
            // automatically.
            ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                    .setFadeDirection(true)
                    .setAutoPlayEnabled(true)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            ImageHelper.displayUrlWithOptions(bgView, bgUrl, options);
        }

        public void hide() {
            setVisibility(GONE);
        }

        public void showNumAnimated(String gifUrl) {
            showNum(gifUrl, true);
        }

        public void showNum(String gifUrl, boolean anim) {
            if (giftNumView == null) {
                return;
            }
            giftNumView.clearAnimation();
            // An empty URL hides the number image instead of loading it.
            if (TextUtils.isEmpty(gifUrl)) {
                giftNumView.setVisibility(View.GONE);
                return;
            }

            giftNumView.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(giftNumView, gifUrl);
            if (anim) {
                playScaleAnimation();
            }
        }
    }

}
