/*
 * Plays a three-stage treasure-box overlay for gift chat messages: a move clip, a shake clip, then
 * an open clip that reveals the gift picture and its sender before the whole view fades out.
 * enqueueGift either starts a gift at once or holds it in a pending list, because only one gift is
 * current at a time. Stages are chained by runnables posted after each animated clip's loop
 * duration: move, then shakeRunnable, then openRunnable, then playOpenEffect, then the alpha fade,
 * then animEndListener, which starts the next pending gift. currentGift, playing, countDownTimer
 * and pendingGifts are shared across these callbacks, and reset cancels the timer, the fade and
 * the shake and open runnables.
 */
package com.iqiyi.ishow.liveroom.effect.specialgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.lanvino.LanviNoLoader;

import java.util.ArrayList;
import java.util.List;

import app.net3.ShowRequests;

import app.log10.DrawableUtils;

import image3.ImageHelper;
import image3.ImageOptions;

import app.imageresize.ResizingControllerListener;

import app.account2.ServiceConfig;

import device.DisplayUtils;

public class SpecialGiftEffectView extends RelativeLayout{
    private SimpleDraweeView moveEffect;
    private SimpleDraweeView shakeEffect;
    private SimpleDraweeView openEffect;
    private SimpleDraweeView picView;

    private TextView openButton;

    private RelativeLayout rootLayout;
    /**
     * Fades rootLayout from alpha 1 to 0; the end listener attached to it is what releases the
     * current gift and moves the queue on.
     */
    private ObjectAnimator alphaAnimator;

    /**
     * Created lazily on first use; entries are played from index 0, in arrival order.
     */
    private List<ChatMessageSendGift> pendingGifts;
    /**
     * A non-null value means the view is busy; it is cleared only by animEndListener or reset.
     */
    private ChatMessageSendGift currentGift = null; //当前正在播放的惊喜礼物

    /**
     * Used both as the fade length and as the lead time before the open clip ends. For a 2000 ms
     * open loop, the fade starts at 1400 ms and ends with the clip at 2000 ms.
     */
    private int duration = 600;

    /**
     * Stays true from playOpenEffect until the fade ends, so the countdown finishing and
     * openRunnable cannot both start an open.
     */
    private boolean playing = false;

    private RelativeLayout userLayout;
    private SimpleDraweeView userIcon;
    private TextView userName;
    private TextView giftName;

    public SpecialGiftEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialGiftEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews must run first, because the animator targets rootLayout, which is assigned
        // there.
        initViews();
        initAnimator();
    }

    private void initAnimator() {
        alphaAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 1, 0).setDuration(duration);
    }

    private void initViews() {
        // When inflate is given a root it attaches the layout and returns that root, so rootLayout
        // is this view itself and the fade dims the whole overlay.
        rootLayout = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.special_gift_effect, this);

        moveEffect = (SimpleDraweeView) findViewById(R.id.id_room_webp_effect_special_gift);
        shakeEffect = (SimpleDraweeView) findViewById(R.id.id_room_webp_effect_special_gift_two);
        openEffect = (SimpleDraweeView) findViewById(R.id.id_room_webp_effect_special_gift_three);
        picView = (SimpleDraweeView) findViewById(R.id.id_room_webp_effect_special_gift_pic);
        openButton = (TextView) findViewById(R.id.id_room_webp_effect_special_gift_btn);
        userLayout = (RelativeLayout) findViewById(R.id.id_room_webp_effect_special_gift_user);
        userIcon = (SimpleDraweeView) findViewById(R.id.user_icon);
        userName = (TextView) findViewById(R.id.user_name);
        giftName = (TextView) findViewById(R.id.gift_name);
    }

    private boolean isBusy() {
        return currentGift != null;
    }

    /**
     * Only portrait triggers a reset; in other orientations the current state is kept.
     */
    public void resetIf(boolean isPortrait) {
        if(isPortrait){
            reset();
        }
    }

    /**
     * 重置所有播放状态和数据
     */
    public void reset(){
        playing = false;
        currentGift = null;
        if(pendingGifts != null){
            pendingGifts.clear();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(alphaAnimator != null){
            // Listeners are removed before cancel because cancelling a running animator fires
            // onAnimationEnd. That would run animEndListener and start another gift.
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
        }
        // A cancelled fade can leave the view partly transparent, so alpha is restored for the
        // next gift.
        rootLayout.setAlpha(1.0f);
        moveEffect.removeCallbacks(shakeRunnable);
        shakeEffect.removeCallbacks(openRunnable);
        DrawableUtils.setVisibilityCompat(this, false);
    }

    public void enqueueGift(ChatMessageSendGift chatMessage) {
        // Assumes opInfo.mysteriousProduct is non-null. trigger_type "1" plays the box and waits
        // for an open, "2" asks for it to open, and any other value is ignored.
        if (StringUtils.equalsNullable("1", chatMessage.opInfo.mysteriousProduct.trigger_type)) {
            if (isBusy()) {
                if (pendingGifts == null) {
                    pendingGifts = new ArrayList<ChatMessageSendGift>();
                }
                pendingGifts.add(chatMessage);
            } else {
                playMoveEffect(chatMessage);
            }

        } else if (StringUtils.equalsNullable("2", chatMessage.opInfo.mysteriousProduct.trigger_type)) {
            if (isBusy() ) {
                // The same sender and gift id as the gift now playing means this is its open
                // request, so the shake stage is skipped.
                if (StringUtils.equalsNullable(currentGift.opUserInfo.userId, chatMessage.opUserInfo.userId)
                        && StringUtils.equalsNullable(currentGift.opInfo.id, chatMessage.opInfo.id)) {
                    //直接播放开箱动画
                    moveEffect.setVisibility(View.INVISIBLE);
                    // The scheduled shake and open steps are dropped and the open is posted at
                    // once; openRunnable's playing check stops it from running if an open is
                    // already in progress.
                    moveEffect.removeCallbacks(shakeRunnable);
                    shakeEffect.removeCallbacks(openRunnable);
                    shakeEffect.post(openRunnable);

                } else {
                    //队列中已有同一礼物时改为开箱类型，否则加入队列
                    if (pendingGifts != null) {
                        // A waiting type "1" entry with the same sender and gift id is changed to
                        // "2" instead of adding a second entry. For example, pending [A/gift7/"1"]
                        // plus an incoming A/gift7/"2" leaves one entry, A/gift7/"2".
                        boolean added2 = false;
                        for (ChatMessageSendGift pendingGift : pendingGifts) {
                            if (StringUtils.equalsNullable(pendingGift.opUserInfo.userId, chatMessage.opUserInfo.userId)
                                    && StringUtils.equalsNullable(pendingGift.opInfo.id, chatMessage.opInfo.id) &&
                                    StringUtils.equalsNullable(pendingGift.opInfo.mysteriousProduct.trigger_type, "1")) {
                                pendingGift.opInfo.mysteriousProduct.trigger_type = "2";
                                added2 = true;
                                break;
                            }
                        }
                        if (!added2) {
                            pendingGifts.add(chatMessage);
                        }
                    } else {
                        pendingGifts = new ArrayList<ChatMessageSendGift>();
                        pendingGifts.add(chatMessage);
                    }
                }
            } else {
                playMoveEffect(chatMessage);
            }
        }
    }

    /**
     * 播放宝箱移动动画
     */
    private void playMoveEffect(ChatMessageSendGift chatMessage) {
        // Marking the gift busy before the image loads means messages that arrive during loading
        // are queued.
        currentGift = chatMessage;
        moveEffect.setVisibility(View.VISIBLE);
        if (currentGift != null) {
            ResizingControllerListener listener = new ResizingControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, final Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (anim instanceof AnimatedDrawable2) {
                        final AnimatedDrawable2 draw = (AnimatedDrawable2) anim;
                        moveEffect.removeCallbacks(shakeRunnable);
                        // The shake stage is scheduled one loop of the move clip after the
                        // animated image is set, so the clip's own length sets the timing.
                        moveEffect.postDelayed(shakeRunnable, draw.getLoopDurationMs());
                    }
                }
            };
            ImageHelper.displayUrlWithOptions(moveEffect,
                    LanviNoLoader.resolveResourcePath(currentGift.opInfo.mysteriousProduct.treasure_box_drop_res_id.getAndroid().getEffect_id(), "treasure_move.webp"),
                    new ImageOptions.ImageOptionsBuilder().setFadeDuration(1).setAutoPlayEnabled(true).setListener(listener).build());
        }
    }

    /**
     * 下落后，底下摇晃的漂浮
     */
    private void showShakeEffect() {
        // The shake view is shown even when there is no current gift, and then nothing is loaded
        // into it.
        shakeEffect.setVisibility(View.VISIBLE);

        if (currentGift == null) {
            return;
        }

        // Type "1" loops the shake with no listener, so it waits for the countdown or an open
        // request. Type "2" schedules the open one shake loop later.
        if(StringUtils.equalsNullable("1", currentGift.opInfo.mysteriousProduct.trigger_type)){
            ImageHelper.displayUrlWithOptions(shakeEffect,
                    LanviNoLoader.resolveResourcePath(currentGift.opInfo.mysteriousProduct.treasure_box_drop_res_id.getAndroid().getEffect_id(), "treasure_shake.webp"),
                    new ImageOptions.ImageOptionsBuilder().setFadeDirection(true).setAutoPlayEnabled(true).build());
        } else {
            ImageHelper.displayUrlWithOptions(shakeEffect,
                    LanviNoLoader.resolveResourcePath(currentGift.opInfo.mysteriousProduct.treasure_box_drop_res_id.getAndroid().getEffect_id(), "treasure_shake.webp"),
                    new ImageOptions.ImageOptionsBuilder().setFadeDuration(1).setAutoPlayEnabled(true).setListener(new ResizingControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, final Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);

                    if (anim instanceof AnimatedDrawable2) {
                        final AnimatedDrawable2 draw = (AnimatedDrawable2) anim;

                        shakeEffect.removeCallbacks(openRunnable);
                        shakeEffect.postDelayed(openRunnable, draw.getLoopDurationMs());
                    }
                }
            }).build());
        }

    }

    private CountDownTimer countDownTimer;

    private void startCountdown(long time) {
        // time is in milliseconds, and temp holds whole seconds for the first label; 10000 gives
        // "打开礼物(10s)".
        long temp = time / 1000;

        // The button is shown only when the gift's receiver is the logged-in user; everyone else
        // just sees the timer run.
        if(currentGift != null && StringUtils.equalsNullable(currentGift.toUserInfo.userId, ServiceConfig.getInstance().getUserProvider().getUserId())){
            openButton.setVisibility(View.VISIBLE);
            String str = "打开礼物(" + temp + "s)";
            openButton.setText(str);
        }else{
            openButton.setVisibility(View.INVISIBLE);
        }

        if (countDownTimer != null) {
            // An earlier timer is cancelled so that only one countdown can finish and open the
            // box.
            countDownTimer.cancel();
        }
        if (getContext() != null) {
            // Ticks once per second. Integer division truncates the label, so 9400 ms remaining
            // shows 9s.
            countDownTimer = new CountDownTimer(time, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (getContext() == null) {
                        return;
                    }

                    String text = "打开礼物(" + (millisUntilFinished / 1000) + "s)";
                    openButton.setText(text);
                }

                @Override
                public void onFinish() {
                    openButton.setVisibility(View.INVISIBLE);
                    if (!playing) {
                        playOpenEffect();
                    }

                }
            };
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }

        // A click only cancels the countdown and sends the trigger request. Within this view, the
        // box then opens only when enqueueGift gets a matching type "2" message.
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                openButton.setVisibility(View.INVISIBLE);
                if (isBusy()) {
                    ShowRequests.triggerMysteriousEffect(currentGift.opInfo.num, currentGift.opInfo.id, ServiceConfig.getInstance().getUserProvider().getAuthToken(), currentGift.opUserInfo.userId);
                }
            }
        });
    }

    /**
     * Runs after one move loop. It shows the shake, starts the button countdown with
     * button_effective_time (in ms) for type "1" gifts, and hides the move clip.
     */
    Runnable shakeRunnable = new Runnable() {
        @Override
        public void run() {
            showShakeEffect(); //摇晃宝箱

            if(currentGift != null && StringUtils.equalsNullable("1", currentGift.opInfo.mysteriousProduct.trigger_type)){
                startCountdown(currentGift.opInfo.mysteriousProduct.button_effective_time);
            }

            moveEffect.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Cancels the countdown before opening so that onFinish cannot call playOpenEffect a second
     * time.
     */
    Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                openButton.setVisibility(View.INVISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                playOpenEffect();
            }
        }
    };
    /**
     * Ends a gift: hides the open-stage views, clears currentGift, restores alpha, and then starts
     * the next pending gift.
     */
    private AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            playing = false;
            picView.setVisibility(View.INVISIBLE);
            openEffect.setVisibility(View.INVISIBLE);
            userLayout.setVisibility(View.INVISIBLE);
            currentGift = null;
            rootLayout.setAlpha(1.0f);
            playPendingGifts();
        }
    };

    private void playOpenEffect() {
        // Listeners are cleared before animEndListener is added, so that reusing the single
        // animator across gifts never registers it twice.
        playing = true;
        //开启礼物
        openEffect.setVisibility(View.VISIBLE);
        alphaAnimator.removeAllListeners();
        alphaAnimator.addListener(animEndListener);
        ResizingControllerListener listener = new ResizingControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, final Animatable anim) {
                if (anim instanceof AnimatedDrawable2) {
                    final AnimatedDrawable2 draw = (AnimatedDrawable2) anim;
                    openEffect.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the fade if reset happened during the delay and cleared
                            // playing.
                            if(alphaAnimator != null && playing){
                                alphaAnimator.start();
                            }
                        }
                    }, draw.getLoopDurationMs() - duration);
                    shakeEffect.setVisibility(View.INVISIBLE);

                    showUserInfo();

                    //播放礼物显示
                    openEffect.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            picView.setVisibility(View.VISIBLE);
                            if (currentGift != null) {
                                ImageHelper.displayUrl(picView, currentGift.opInfo.mysteriousProduct.unlock_good_url);
                            }
                            shakeAnimate(picView);
                        }
                    }, 330);
                }
            }
        };

        if (currentGift != null) {
            ImageHelper.displayUrlWithOptions(openEffect,
                    LanviNoLoader.resolveResourcePath(currentGift.opInfo.mysteriousProduct.treasure_box_drop_res_id.getAndroid().getEffect_id(), "treasure_open.webp"),
                    new ImageOptions.ImageOptionsBuilder().setFadeDuration(1).setAutoPlayEnabled(true).setListener(listener).build());
        }
    }

    private void shakeAnimate(SimpleDraweeView imageView) {
        // Moves the picture 10 dp down and back. Repeat count 7 means 8 legs of 581 ms, about 4648
        // ms, or 4 down-and-up trips.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, DisplayUtils.dpToPx(getContext(), 10f));
        animation.setDuration(581);
        animation.setRepeatCount(7);
        animation.setRepeatMode(Animation.REVERSE);
        imageView.setAnimation(animation);
        animation.start();
    }

    private void showUserInfo() {
        userLayout.setVisibility(View.VISIBLE);

        // Icon and nickname are each set only when present; a missing value leaves whatever the
        // previous gift showed.
        if(currentGift != null && currentGift.opUserInfo != null){
            if(currentGift.opUserInfo.userIcon != null){
                ImageHelper.displayUrl(userIcon, currentGift.opUserInfo.userIcon);
            }
            if(currentGift.opUserInfo.nickName != null){
                // The nickname is shortened with StringUtils.ellipsizeGbk using the limit 12.
                userName.setText(StringUtils.ellipsizeGbk(12, currentGift.opUserInfo.nickName));
            }
        }
        if(currentGift != null && currentGift.opInfo.name != null){
            // For example, name "玫瑰" with num 3 gives "送出玫瑰 x3".
            String str = "送出" + currentGift.opInfo.name + " x" + currentGift.opInfo.num;
            giftName.setText(str);
        }
    }

    private void playPendingGifts() {
        // Returns at once when the list is null or empty.
        if(pendingGifts == null || pendingGifts.size() == 0){
            return;
        }

        while (pendingGifts.size() > 0) {
            ChatMessageSendGift giftMsg = pendingGifts.get(0);
            boolean played = false;
            // playMoveEffect sets currentGift, so the next pass finds the view busy and breaks;
            // each call starts at most one gift and removes only that entry.
            if (!isBusy()) {
                playMoveEffect(giftMsg);
                played = true;
            }

            if (played) {
                pendingGifts.remove(0);
            } else {
                break;
            }
        }
    }
}
