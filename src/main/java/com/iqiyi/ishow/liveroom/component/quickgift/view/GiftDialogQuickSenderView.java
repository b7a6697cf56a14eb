/*
 * Shows a quick-send button that lets the user resend the last gift while a circular countdown
 * ring runs down. After a send, onGiftSend stores the gift, deducts its cost from the balance
 * mirrors in ShowRequests, refills the ring and starts a SendCountDownTimer; each tick shrinks the
 * ring, and when it finishes onCountdownFinished hides the view and reports to the sender. A click
 * during the countdown stops the timer, plays a press animation and passes the stored gift back to
 * the sender, whose next onGiftSend call restarts the cycle. Combo styles 3 and 4 switch to a
 * server-driven combo look with webp effects; other styles show a locally summed count.
 * restoreCountdown can resume a countdown from a saved end time.
 */
package com.iqiyi.ishow.liveroom.component.quickgift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.StrokeTextNewView;

import java.util.List;

import app.util4.CountDownTimer2;

import app.net3.ShowRequests;

import app.gift3.GiftItem2;

import gift.ui.GiftSendListener;

import app.log10.DrawableUtils;

import app.log10.Logger2;

import image3.ImageOptions;

import image3.ImageHelper;

import app.imageresize.ResizingControllerListener;

import app.imageresize.NoOpAnimationListener;

import app.widget.DensityUtils;

import app.lanvino.LanviNoLoader;

import app.account2.ServiceConfig;


import crash2.CrashLogger;

/**
 * All state lives in public fields shared by the click handler, the timer callbacks and the
 * animator listeners. giftItem, productId and count describe the current quick-send round, and
 * onCountdownFinished clears all three. The two flags coordinate the UI: animating blocks clicks
 * while the show or hide animation runs, and quickSending marks that the latest send came from
 * this button.
 */
public class GiftDialogQuickSenderView extends RelativeLayout {

    public RelativeLayout quickSenderLayout;
    public SweepCircleProgressBar progressBar;
    public LinearLayout contentLayout;
    public TextView quickSenderTxt;
    public TextView quickSenderTip;
    public TextView quickSenderNum;
    public TextView quickSenderTxtTip;
    public TextView contentText;
    public CountDownTimer2 countDownTimer;

    /**
     * Running total for gifts that are not combo style 3 or 4. refreshCountView adds the selected
     * quantity on each repeat send, and onCountdownFinished sets it back to 0.
     */
    public int count = 0;
    /**
     * Wall-clock time in milliseconds at which the current countdown ends. startCountdown sets it
     * to now plus the interval, and restoreCountdown copies it from the saved item.
     */
    public long endTimestamp;
    public ObtainSendGiftListener obtainSendGiftListener;

    public StrokeTextNewView effectNum;
    public SimpleDraweeView effectImage;
    public SimpleDraweeView backgroundImage;
    public ObjectAnimator numberAnimator;

    public String productId;

    public ScaleAnimation scaleAnimation;
    public GiftEntityAndResult giftItem;
    /**
     * Set by the click handler and cleared by onGiftSend for combo styles 3 and 4, or by
     * animateVisibility. It lets onGiftSend tell a send made from this button apart from other
     * sends.
     */
    public boolean quickSending = false;
    public boolean animating = false;
    /**
     * Folder passed to LanviNoLoader when resolving effect webp files. refreshCountView replaces
     * it with the gift's resId before it builds a path.
     */
    public String resFolder = "countable_random_send";

    public GiftDialogQuickSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_dialog_quick_sender_layout, this);
        quickSenderLayout = view.findViewById(R.id.quick_sender_layout);
        progressBar = view.findViewById(R.id.quick_sender_progress);
        contentLayout = view.findViewById(R.id.contentLL);
        quickSenderTxt = view.findViewById(R.id.quick_sender_txt);
        quickSenderTip = view.findViewById(R.id.quick_sender_tip);
        quickSenderNum = view.findViewById(R.id.quick_sender_num);
        quickSenderTxtTip = view.findViewById(R.id.quick_sender_txt_tip);
        contentText = view.findViewById(R.id.contentTxT);
        effectNum = view.findViewById(R.id.effect_num);
        effectImage = findViewById(R.id.sv_effect);
        backgroundImage = findViewById(R.id.background_image);
        // Progress uses a 0 to 100 scale. Starting at 100 draws a full ring before any countdown
        // begins.
        progressBar.setArcColors(new int[]{
                Color.parseColor("#00FFFFFF"), Color.parseColor("#99FFFFFF"), Color.parseColor("#CCFFFFFF"),
                Color.parseColor("#CCFFFFFF"), Color.parseColor("#CCFFFFFF"), Color.parseColor("#CCFFFFFF"),
                Color.parseColor("#CCFFFFFF"), Color.parseColor("#CCFFFFFF"), Color.parseColor("#E6FFFFFF"),
                Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF"), Color.parseColor("#00FFFFFF")
        });
        progressBar.setArcRadus(DensityUtils.dp2px(context, 3.0F));
        progressBar.setMaxValue(100);
        progressBar.setValue(100);
        quickSenderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the show or hide animation runs, so a half-visible
                // button can't send.
                if (animating) {
                    return;
                }
                CrashLogger.logExtraInfo("GiftQuickSenderView:|onClick==>clickGiftProgressBar");
                // A click sends nothing unless there is a stored gift, a listener with a sender,
                // and a room whose id equals the roomId recorded on the gift. This stops a gift
                // from a previous room from going to the current one.
                if (giftItem != null) {
                    if (obtainSendGiftListener != null && obtainSendGiftListener.getSender() != null) {
                        app.liveroom3.GiftItem2 roomInfo = obtainSendGiftListener.getRoomInfo();
                        if (roomInfo == null) {
                            return;
                        }
                        if (!TextUtils.equals(giftItem.roomId, roomInfo.getRoomId())) {
                            return;
                        }

                        // The countdown is cancelled only once the click is accepted.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // The flag is set before the send, because onGiftSend reads it when the
                        // sender reports the result.
                        quickSending = true;
                        playScaleAnimation();
                        // The quantity is read from the listener at click time. The gift therefore
                        // goes out with the number selected now, not the number used in the
                        // earlier send.
                        giftItem.num = obtainSendGiftListener.getSelectedNum();
                        obtainSendGiftListener.getSender().onSendGift(giftItem);
                    }
                }
            }
        });
    }

    public void onReset() {
        resetProgress();
    }


    /**
     * Entry point after any send. It needs an entity with a non-null inner entity; with anything
     * else the view is left unchanged. isGiftQueueEmpty is only passed on to startCountdown.
     */
    public void onGiftSend(GiftEntityAndResult entity, boolean isGiftQueueEmpty) {
        if (entity != null && entity.entity != null) {
            giftItem = entity;
            int price = 0;
            if (giftItem.entity instanceof PresentEntity) {
                // Integer.parseInt throws NumberFormatException if price() is not a plain integer
                // string, and the method then stops before it touches the balances or the
                // countdown.
                price = Integer.parseInt(((PresentEntity) giftItem.entity).price());
            }
            // This updates a local mirror of the balances. Diamonds are used when they cover the
            // cost exactly or more, and otherwise beans when they cover it. For example, price 10
            // and num 3 deduct 30. If neither balance covers the cost, nothing is deducted. A
            // non-PresentEntity counts as price 0.
            if (ShowRequests.diamondBalance >= price * giftItem.num) {
                ShowRequests.diamondBalance = ShowRequests.diamondBalance - price * giftItem.num;
            } else if (ShowRequests.beanBalance >= price * giftItem.num){
                ShowRequests.beanBalance = ShowRequests.beanBalance - price * giftItem.num;
            }
            // The ring is refilled and the old timer cancelled before startCountdown creates a new
            // one. Each send therefore restarts the full interval.
            resetProgress();
            startCountdown(isGiftQueueEmpty);
            // Combo styles 3 and 4 refresh the count here, once the send result is known. Styles
            // with no comboInfo, style 0 and style 1 refresh instead when the press scale
            // animation ends in playScaleAnimation.
            if (quickSending) {
                if (entity.sendResult != null && entity.sendResult.comboInfo != null) {
                    int com = giftItem.sendResult.comboInfo.combo_style;
                    if (com == 3 || com == 4) {
                        quickSending = false;
                        refreshCountView(false);
                    }
                }
            }
        }
    }

    /**
     * Picks between two looks. Combo styles 3 and 4 show the combo background image, and with
     * style 3 also either the combo tip or a progress text such as "4/10" built from comboCount
     * and fullCombo. Style 4 shows neither. Any other entity, including null or one without
     * comboInfo, falls through to the standard quick-send look.
     */
    public void setQuickSenderTxt(GiftEntityAndResult entity) {
        if (entity != null && entity.sendResult != null && entity.sendResult.comboInfo != null) {
            int com = entity.sendResult.comboInfo.combo_style;
            if (com == 3 || com == 4) {
                effectNum.setBackgroundResource(R.drawable.bg_gift_send_numbers);
                quickSenderTxt.setText("连击");
                quickSenderTip.setVisibility(GONE);
                quickSenderTxt.setBackgroundResource(0);//去 图片
                backgroundImage.setImageURI(Uri.parse("http://images.example/static/combo_hit.png"));
                backgroundImage.setVisibility(VISIBLE);
                GiftSendResult.ComboInfo comboInfo = entity.sendResult.comboInfo;
                if (comboInfo.combo_style == 3) {
                    if (!StringUtils.isBlank(comboInfo.comboTip)) {
                        DrawableUtils.setVisibilityCompat(quickSenderTxtTip, true);
                        DrawableUtils.setVisibilityCompat(quickSenderNum, false);
                        quickSenderTxtTip.setText(entity.sendResult.comboInfo.comboTip);
                    } else {
                        DrawableUtils.setVisibilityCompat(quickSenderNum, true);
                        DrawableUtils.setVisibilityCompat(quickSenderTxtTip, false);
                        quickSenderNum.setText(comboInfo.comboCount + "/" + comboInfo.fullCombo);
                    }
                } else {
                    DrawableUtils.setVisibilityCompat(quickSenderNum, false);
                    DrawableUtils.setVisibilityCompat(quickSenderTxtTip, false);
                }
                // Returning here keeps the standard-look code below from undoing the combo setup.
                return;
            }
        }
        // Standard look: the combo background is hidden, the tip label is shown and both combo
        // text views are hidden.
        backgroundImage.setVisibility(GONE);
        Drawable selector = app.restrictions.con.d(getContext(), R.drawable.bg_gift_send_numbers);
        m0.aux.n(selector, app.restrictions.con.b(getContext(), R.color.app_quaternary_color));
        effectNum.setBackground(selector);
        quickSenderLayout.setBackgroundResource(R.drawable.bg_send_gift);
        quickSenderTxt.setText("连送");
        quickSenderTip.setVisibility(VISIBLE);
        quickSenderNum.setVisibility(GONE);
        quickSenderTxtTip.setVisibility(GONE);
    }

    /**
     * Fills the ring back to 100 and stops the timer. countDownTimer keeps its reference, so a
     * later start or cancel call still works on it.
     */
    public void resetProgress() {
        if (progressBar != null) {
            progressBar.setValue(100);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Keeps the held gift in step when a product's id changes. The entity is rewritten only when
     * oldProductId matches its current id; PresentEntity and BagEntity are the only types handled.
     */
    public void updateProductInfo(String oldProductId, String newProductId, String imageUrl) {
        if (giftItem != null && giftItem.entity != null) {
            if (StringUtils.equalsNullable(oldProductId, giftItem.entity.productId())) {
                if (giftItem.entity instanceof PresentEntity) {
                    ((PresentEntity) giftItem.entity).setProductId(newProductId);
                    ((PresentEntity) giftItem.entity).setImageUrl(imageUrl);
                } else if (giftItem.entity instanceof BagEntity) {
                    ((BagEntity) giftItem.entity).setProductId(newProductId);
                    ((BagEntity) giftItem.entity).setImageUrl(imageUrl);
                }
            }
        }

        // This check doesn't depend on the id match above. Whenever a gift with an entity is held,
        // productId becomes newProductId.
        if (giftItem != null && giftItem.entity != null) {
            productId = newProductId;
        }
    }

    /**
     * Resumes a countdown from a saved item whose time is an absolute end timestamp. Returns true
     * only when the timer was restarted. restoreGiftItem must be non-null.
     */
    public boolean restoreCountdown(String sendingProductId, GiftItem2 restoreGiftItem) {
        long remainingTime = restoreGiftItem.time - System.currentTimeMillis();

        if (remainingTime <= 0) {
            // 倒计时已结束
            return false;
        }

        // 恢复状态
        this.productId = sendingProductId;
        // These three fields are assigned before the progress check, so they stay set even when
        // the method then returns false. count is at least 1.
        this.endTimestamp = restoreGiftItem.time;
        this.count = Math.max(restoreGiftItem.count, 1);

        // The interval is derived from the gift being restored, restoreGiftItem.gift, which
        // replaces giftItem further down.
        int quickSendInterval = 0;
        GiftEntityAndResult restoreGift = restoreGiftItem.gift;
        if (restoreGift != null && restoreGift.sendResult != null && restoreGift.sendResult.comboInfo != null) {
            int com = restoreGift.sendResult.comboInfo.combo_style;
            if (com == 3 || com == 4) {
                // comboCd is in seconds. For example, comboCd 5 gives 5000 ms, and a comboCd of 0
                // or less uses 30000 ms.
                quickSendInterval = restoreGift.sendResult.comboInfo.comboCd > 0 ? restoreGift.sendResult.comboInfo.comboCd * 1000 : 30000;
            } else {
                quickSendInterval = ServiceConfig.getInstance().getConSource().getQuickSendInterval();
            }
        } else {
            quickSendInterval = ServiceConfig.getInstance().getConSource().getQuickSendInterval();
        }
        // 计算当前进度
        final int intialProgress = quickSendInterval > 0 ? (int)(remainingTime * 100 / quickSendInterval) : 0;
        Logger2.logError("TAG", "currentProgress: " + intialProgress);
        // For example, with an interval of 30000 ms and 15000 ms remaining, progress is 50 and the
        // countdown resumes. A result of 0, which also covers an interval of 0 or less, or a
        // result of 100 or more, makes the method return false.
        if (intialProgress > 0 && intialProgress < 100) {
            if (restoreGiftItem.gift != null && restoreGiftItem.gift.entity != null) {
                // 恢复礼物数据
                this.giftItem = restoreGiftItem.gift;

                // 刷新UI
                setQuickSenderTxt(this.giftItem);
                // 设置进度条初始值
                if (this.progressBar != null) {
                    this.progressBar.setValue(intialProgress);
                }

                // 启动倒计时
                if (this.countDownTimer != null) {
                    this.countDownTimer.cancel();
                }
                // The timer runs only for the time that is left and starts from the partial
                // progress. onTick then scales from intialProgress down to 0, so the ring
                // continues from where it stood instead of jumping back to full.
                this.countDownTimer = new SendCountDownTimer(remainingTime,
                        100, intialProgress);
                this.countDownTimer.start();

                return true;
            }
        }

        return false;
    }

    /**
     * The interval follows the same rules as in restoreCountdown. Combo styles 3 and 4 use comboCd
     * seconds, or 30000 ms when comboCd is not positive; everything else uses the configured
     * quick-send interval.
     */
    public void startCountdown(boolean isGiftQueueEmpty) {
        int quickSendInterval = 0;
        if (giftItem != null && giftItem.sendResult != null && giftItem.sendResult.comboInfo != null) {
            int com = giftItem.sendResult.comboInfo.combo_style;
            if (com == 3 || com == 4) {
                quickSendInterval = giftItem.sendResult.comboInfo.comboCd > 0 ? giftItem.sendResult.comboInfo.comboCd * 1000 : 30000;
            } else {
                quickSendInterval = ServiceConfig.getInstance().getConSource().getQuickSendInterval();
            }
        } else {
            quickSendInterval = ServiceConfig.getInstance().getConSource().getQuickSendInterval();
        }
        Logger2.logVerbose("TAG", "getQuickSendInterval: " + quickSendInterval);
        // With no positive interval no timer is started. Called from onGiftSend, the ring stays
        // full with no countdown, so isCountingDown reports false.
        if (quickSendInterval <= 0) {
            return;
        }
        Logger2.logVerbose("TAG", "currentTimeMillis: " + System.currentTimeMillis());
        endTimestamp = System.currentTimeMillis() + quickSendInterval;
        Logger2.logVerbose("TAG", "endTimestamp: " + endTimestamp);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A fresh countdown always starts at progress 100 and ticks every 100 ms.
        countDownTimer = new SendCountDownTimer(quickSendInterval, 100, 100);
        countDownTimer.start();
    }

    /**
     * Ends the quick-send round. The listener gets the product id before productId is cleared, so
     * this order must be kept.
     */
    public void onCountdownFinished() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs the hide animation; it has no effect when the view is not already VISIBLE.
        animateVisibility(false,false);
        giftItem = null;

        if (obtainSendGiftListener != null && obtainSendGiftListener.getSender() != null) {
            obtainSendGiftListener.getSender().onClose(Boolean.FALSE);
            obtainSendGiftListener.setLastProductId(productId);
        }
        productId = null;
        count = 0;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetAnimations();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stops the view animations on the layout and the number, and hides the number. Dropping both
     * references makes the next playScaleAnimation and refreshCountView build fresh instances.
     */
    public final void resetAnimations() {
        if (quickSenderLayout != null) {
            quickSenderLayout.clearAnimation();
        }
        if (effectNum != null) {
            effectNum.clearAnimation();
            effectNum.setVisibility(GONE);
        }

        scaleAnimation = null;
        numberAnimator = null;
    }

    /**
     * quickSending is always cleared first. A show request is ignored while the view is VISIBLE
     * and a hide request while it is not, so repeated calls start no second animator.
     * applyCountChange is passed on so the count is shown once the entrance ends.
     */
    public void animateVisibility(boolean show, boolean applyCountChange) {
        quickSending = false;
        if (show) {
            if (getVisibility() == VISIBLE) {
                return;
            }
            ObjectAnimator animator = createShowAnimator(applyCountChange);
            if (animator != null) {
                animator.start();
            }
        } else {
            if (getVisibility() != VISIBLE) {
                return;
            }
            ObjectAnimator animator = createHideAnimator();
            if (animator != null) {
                animator.start();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            bringToFront();
        } else {
            resetAnimations();
        }
    }

    /**
     * Moves quickSenderLayout up from 10 dp below its place and scales it from 0.833 to 1 over 300
     * ms. The view itself turns VISIBLE only in onAnimationStart, which is why animateVisibility
     * tests visibility and not an animator.
     */
    public final ObjectAnimator createShowAnimator(boolean applyCountChange) {
        // 创建动画：位移+缩放
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat(
                "translationY", DensityUtils.dp2px(getContext(), 10.0F), 0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(
                "scaleX", 0.833f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(
                "scaleY", 0.833f, 1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                quickSenderLayout, translateY, scaleX, scaleY
        );

        // 精确设置动画参数
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // The listener's hidden views and hint view are changed only when getHintView
                // returns non-null. In that case getHiddenViews must not return null.
                if (obtainSendGiftListener != null && obtainSendGiftListener.getHintView() != null) {
                    for (View view : obtainSendGiftListener.getHiddenViews()) {
                        view.setVisibility(GONE);
                    }
                    obtainSendGiftListener.getHintView().setVisibility(INVISIBLE);
                }
                // While the view moves, contentText takes the place of contentLayout.
                // onAnimationEnd swaps them back.
                if (contentLayout != null) {
                    contentLayout.setVisibility(GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(VISIBLE);
                }
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (contentText != null) {
                    contentText.setVisibility(GONE);
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(VISIBLE);
                }
                animating = false;
                // With applyCountChange set, the count appears once the entrance finishes. isFirst
                // is true there, so no quantity is added to count.
                if (applyCountChange) {
                    refreshCountView(true);
                }
            }
        });

        return animator;
    }

    /**
     * Mirror of createShowAnimator: the layout shrinks to 0.833 and sinks 10 dp over 300 ms, then
     * the view becomes GONE and the listener's hint and hidden views are shown again.
     */
    public final ObjectAnimator createHideAnimator() {
        // 创建动画：位移+缩放
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat(
                "translationY", 0f, DensityUtils.dp2px(getContext(), 10.0F));
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(
                "scaleX", 1f, 0.833f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(
                "scaleY", 1f, 0.833f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                quickSenderLayout, translateY, scaleX, scaleY
        );

        // 精确设置动画参数
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (contentLayout != null) {
                    contentLayout.setVisibility(GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (contentLayout != null) {
                    contentLayout.setVisibility(GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(GONE);
                }
                // setVisibility(GONE) runs before animating is cleared, and through the override
                // it also resets the animations.
                setVisibility(GONE);
                if (obtainSendGiftListener != null && obtainSendGiftListener.getHintView() != null) {
                    for (View view : obtainSendGiftListener.getHiddenViews()) {
                        view.setVisibility(VISIBLE);
                    }
                    obtainSendGiftListener.getHintView().setVisibility(VISIBLE);
                }
                animating = false;
            }
        });

        return animator;
    }


    /**
     * The press feedback is built once and reused. It scales the layout from 0.85 to 1 around its
     * center in 180 ms with an overshoot.
     */
    public void playScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(
                    0.85f, 1f,
                    0.85f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setDuration(180);
            final OvershootInterpolator interpolator = new OvershootInterpolator();
            scaleAnimation.setInterpolator(interpolator);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only gifts with no comboInfo, or with combo style 0 or 1, add to the local
                    // count here. Styles 3 and 4 refresh from onGiftSend.
                    if (giftItem != null && (giftItem.sendResult == null || giftItem.sendResult.comboInfo == null
                            || giftItem.sendResult.comboInfo.combo_style == 0 || giftItem.sendResult.comboInfo.combo_style == 1)) {
                        refreshCountView(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (quickSenderLayout != null) {
            // Clearing first lets a rapid second click restart the press animation from its first
            // frame.
            quickSenderLayout.clearAnimation();
            quickSenderLayout.startAnimation(scaleAnimation);
        }
    }

    /**
     * Maps comboCount in pairs to a webp file in resFolder. For example, 7 gives random_78.webp.
     * Counts outside 1 to 10 keep the random_12.webp default.
     */
    public final String getRandomWebpPath(int comboCount){
        String babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "random_12.webp");
        switch (comboCount){
            case 1:
            case 2:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "random_12.webp");
                break;
            case 3:
            case 4:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "random_34.webp");
                break;
            case 5:
            case 6:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "random_56.webp");
                break;
            case 7:
            case 8:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "random_78.webp");
                break;
            case 9:
            case 10:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "random_910.webp");
                break;
        }
        return babyImgs;
    }

    /**
     * Same pairing for gifts that have a combo tip, covering 3 to 10. For example, 9 gives
     * crit_910.webp, and 1, 2 or anything above 10 falls back to crit_34.webp.
     */
    public final String getCritWebpPath(int comboCount){
        String babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "crit_34.webp");
        switch (comboCount){
            case 3:
            case 4:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "crit_34.webp");
                break;
            case 5:
            case 6:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "crit_56.webp");
                break;
            case 7:
            case 8:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "crit_78.webp");
                break;
            case 9:
            case 10:
                babyImgs = LanviNoLoader.resolveResourcePath(resFolder, "crit_910.webp");
                break;
        }
        return babyImgs;
    }

    /**
     * Tips use a fixed 18 sp on both the text and its border layer, so the stroke stays aligned
     * with the text.
     */
    public final void showComboTip(String tip) {
        effectNum.setText("");
        effectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        effectNum.getBorderText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        effectNum.setVisibility(VISIBLE);
        effectNum.setText(tip);
    }

    /**
     * Shows the number and starts its animation. isFirst true means only display: in the
     * local-count path it skips adding the selected quantity.
     */
    public final void refreshCountView(boolean isFirst) {
        if (effectNum == null || giftItem == null) {
            return;
        }
        if (giftItem != null) {
            setQuickSenderTxt(giftItem);
            if (giftItem != null && giftItem.sendResult != null && giftItem.sendResult.comboInfo != null) {
                GiftSendResult.ComboInfo comboInfo  = giftItem.sendResult.comboInfo;
                // Combo styles 3 and 4 take their number from the server's totalComboCount rather
                // than the local count, and also play an effect image. They return before the
                // local-count code below.
                if (comboInfo.combo_style == 3 || comboInfo.combo_style == 4) {

                    if (getContext() == null || getContext().getResources() == null) {
                        return;
                    }
                    if (giftItem == null || giftItem.sendResult == null || giftItem.sendResult.comboInfo == null || StringUtils.isBlank(giftItem.sendResult.comboInfo.comboTip)) {
                        if (giftItem != null && giftItem.sendResult != null && giftItem.sendResult.comboInfo != null) {
                            // The text shrinks as digits grow. For example, 150 is over 99 but not
                            // over 999, so 16 sp is used; 1200 uses 12 sp and 42 uses 22 sp.
                            if (giftItem.sendResult.comboInfo.totalComboCount > 999) {
                                effectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                effectNum.getBorderText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            } else if (giftItem.sendResult.comboInfo.totalComboCount > 99) {
                                effectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                effectNum.getBorderText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            } else {
                                effectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                effectNum.getBorderText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }
                            effectNum.requestLayout();
                            effectNum.setText(String.format(getContext().getResources().getString(R.string.format_x_num), giftItem.sendResult.comboInfo.totalComboCount));
                        }
                    } else {
                        showComboTip(giftItem.sendResult.comboInfo.comboTip);
                    }
                    // A running animator is cancelled and then started again from its first frame
                    // by the start call below. A new animator with its listeners is built only
                    // when none is running, so listeners are never added twice to the same
                    // instance.
                    if (numberAnimator != null && numberAnimator.isRunning()) {
                        numberAnimator.cancel();
                    } else {
                        numberAnimator = createBounceAnimator();
                        numberAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (effectNum != null) {
                                    effectNum.setVisibility(VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        });

                        numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // The number hides itself exactly when the animation reaches its
                                // last frame.
                                if (animation.getAnimatedFraction() == 1.0f && effectNum != null) {
                                    effectNum.setVisibility(GONE);
                                }
                            }
                        });

                    }
                    if (numberAnimator != null) {
                        numberAnimator.start();
                    }

                    // Any entity that is not a PresentEntity is cast to BagEntity here to read its
                    // resId.
                    resFolder = giftItem.entity instanceof PresentEntity ? ((PresentEntity)giftItem.entity).resId : ((BagEntity)giftItem.entity).resId;
                    // A non-blank combo tip picks the crit effect and its absence picks the random
                    // effect, both keyed by comboCount.
                    String path = StringUtils.isBlank(giftItem.sendResult.comboInfo.comboTip) ? getRandomWebpPath(giftItem.sendResult.comboInfo.comboCount) : getCritWebpPath(giftItem.sendResult.comboInfo.comboCount);
                    DrawableUtils.setVisibilityCompat(effectImage, true);
                    ImageHelper.displayUrlWithOptions(effectImage, path, new ImageOptions.ImageOptionsBuilder().setFadeDuration(1).setListener(new ResizingControllerListener(new NoOpAnimationListener() {
                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            super.onAnimationStop(drawable);
                            // The effect image hides when its animated drawable stops playing,
                            // while effectNum hides through its own animator.
                            DrawableUtils.setVisibility(effectImage, View.INVISIBLE);
                        }
                    })).build());
                    return;
                }
            }
        }
        // Repeat sends add the currently selected quantity. For example, a count of 98 plus a
        // selection of 5 gives 103, which is then drawn at 16 sp.
        if (obtainSendGiftListener != null && !isFirst) {
            int selectedNum = obtainSendGiftListener.getSelectedNum();
            Logger2.logVerbose("TAG", "selectedNum: " + selectedNum);
            count += selectedNum;
        }
        Logger2.logInfo("TAG", "count" + count);
        if (count > 999) {
            effectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            effectNum.getBorderText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (count > 99) {
            effectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            effectNum.getBorderText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            effectNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            effectNum.getBorderText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        // The text size is set before this check, but the text and the animation are only updated
        // when resources are available.
        if (getContext() == null || getContext().getResources() == null) {
            return;
        }
        effectNum.requestLayout();
        effectNum.setText(String.format(getContext().getResources().getString(R.string.format_x_num), count));

        if (numberAnimator != null && numberAnimator.isRunning()) {
            // 如果动画正在运行，先取消
            numberAnimator.cancel();
        } else {
            numberAnimator = createBounceAnimator();
            numberAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (effectNum != null) {
                        effectNum.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() == 1.0f && effectNum != null) {
                        effectNum.setVisibility(GONE);
                    }
                }
            });

        }
        if (numberAnimator != null) {
            numberAnimator.start();
        }
    }

    /**
     * effectNum rises 60 px to rest while it scales 0.6 to 1.14 and back to 1 over 1000 ms. The
     * keyframes are evenly spaced in time, and the last two offsets are equal, so the number holds
     * still while the final scale settles.
     */
    public final ObjectAnimator createBounceAnimator() {
        // 创建垂直位移动画：从下方升起
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat(
                "translationY",
                60f, 40f, 20f, 0f, 0f);

        // 创建缩放动画：从小到大再轻微回弹
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(
                "scaleX", 0.6f, 0.8f, 1.0f, 1.14f, 1.0f);

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(
                "scaleY", 0.6f, 0.8f, 1.0f, 1.14f, 1.0f);


        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                effectNum, translateY, scaleX, scaleY);

        animator.setDuration(1000);
        animator.setInterpolator(new OvershootInterpolator()); // 使用Overshoot插值器创建弹性效果

        return animator;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setObtainSendGiftListener(ObtainSendGiftListener obtainSendGiftListener) {
        this.obtainSendGiftListener = obtainSendGiftListener;
    }

    /**
     * Host-side hooks the view relies on. The room id is checked on click, the selected quantity
     * is read on click and on count refresh, and the sender receives sends, combo-end ticks and
     * the close. The hint view and the hidden views are toggled by the show and hide animators,
     * and setLastProductId receives the finished round's product.
     */
    public interface ObtainSendGiftListener {
        app.liveroom3.GiftItem2 getRoomInfo();

        int getSelectedNum();

        GiftSendListener getSender();

        View getHintView();

        List<View> getHiddenViews();

        void setLastProductId(String productId);
    }

    /**
     * Inner timer that drives the ring through the outer progressBar and listener. Its total
     * length and starting progress are kept so that each tick can scale linearly.
     */
    public class SendCountDownTimer extends CountDownTimer2 {
        public long mInnerMillisInFuture;
        public long mInitProgress;

        public SendCountDownTimer(long millisInFuture, long countDownInterval, int initProgress) {
            super(millisInFuture, countDownInterval);

            // 直接设置内部变量
            mInnerMillisInFuture = millisInFuture;

            mInitProgress = initProgress;

            Logger2.logVerbose("TAG", "mInnerMillisInFuture: " + mInnerMillisInFuture);
            Logger2.logVerbose("TAG", "mInitProgress: " + mInitProgress);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 0) {
                // For example, with a total of 15000 ms and a starting progress of 50, 7500 ms
                // left gives 25. A fresh countdown uses a start of 100, so the same 7500 ms left
                // out of 15000 gives 50.
                float progress = (float) (millisUntilFinished * mInitProgress) / mInnerMillisInFuture;
                if (progressBar != null) {
                    progressBar.setValue(progress);
                }
                // Every tick with time left also calls onComboEnd on the sender.
                if (obtainSendGiftListener != null && obtainSendGiftListener.getSender() != null) {
                    obtainSendGiftListener.getSender().onComboEnd();
                }
            }
        }

        @Override
        public void onFinish() {
            // Reaching the end, as opposed to cancel, is what hides the view and closes the round.
            onCountdownFinished();
        }
    }

    public View getCurrentView() {
        return quickSenderLayout;
    }

    /**
     * All three conditions must hold: a timer exists, it reports it is still counting down, and a
     * gift is stored. Cancelling or detaching turns it false.
     */
    public boolean isCountingDown() {
        return countDownTimer != null && countDownTimer.isCountDownning() && giftItem != null;
    }

    // GiftPanelDialog asks the same under these names: a running quick-send countdown is what
    // shows the sender, and only then can its gift be sent again.
    public boolean isShowing() {
        return isCountingDown();
    }

    public boolean canQuickSend() {
        return isCountingDown();
    }

    /**
     * True whenever the layout was inflated with its quick_sender_layout child.
     */
    public boolean hasCurrentView() {
        return getCurrentView() != null;
    }

    public GiftEntityAndResult getGiftItem() {
        return giftItem;
    }

    /**
     * Value set by the last startCountdown or restoreCountdown; it is not cleared when the round
     * ends.
     */
    public long getEndTimestamp() {
        return endTimestamp;
    }
}
