/*
 * Plays queued room-entry effects, one at a time, for users joining a live room: a nameplate
 * panel, an optional vehicle animation, a lightning strip and a title strip. enqueue adds a
 * message and pollNext takes one only while no message is current, and only when this view runs in
 * priority mode or no other effect is playing. bindMessage lays out the views for the message and
 * calls startEntrance, which loads images and sets readyFlags bits. playCurrentEffects starts the
 * animations once every bit is cleared. Each running animation holds a playFlags bit; when none is
 * left, tryFinish schedules the fade-out, and finishCurrent then polls the next message.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.beans.QYLanviNo;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.liveroom.R;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.widget.DensityUtils;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.lanvino.LanviNoManager;
import effect.EffectShowManager;
import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.FixedLoopBackend;
import app.imageresize.ResizingControllerListener;

/**
 * All state is read and written on the main thread through view and handler callbacks. Only
 * pendingMessages is a concurrent queue.
 */
public class RoomEnterViewNobleAndCar extends RelativeLayout {
    // 资源加载状态位
    public final int FLAG_CAR_ANIM = 1;
    /**
     * Bits of readyFlags: each one marks an image or title that is still loading for the current
     * message. startEntrance sets them and the loader callbacks clear them.
     */
    public final int FLAG_NAMEPLATE_ANIM = 2;
    public final int FLAG_LIGHTNING_ANIM = 4;
    // 播放状态位
    public final int FLAG_BG_ANIM = 1;
    public final int FLAG_SWEEP_ANIM = 2;
    public final int FLAG_TITLE_ANIM = 4;
    public final int FLAG_NOBLE_ANIM = 8;
    public final int FLAG_CHARM_ANIM = 16;
    public final int FLAG_HALF_SCREEN_ANIM = 32;
    /**
     * Overwritten by every enqueue call, so the latest call's mode applies to whichever queued
     * message plays next. When true, pollNext ignores EffectShowManager.effectPlaying and
     * startEntrance does not mark the shared effect as busy.
     */
    public boolean isPriority = false;
    /**
     * True only while this view itself set EffectShowManager.effectBusy. clear and finishCurrent
     * use it so they reset the shared flag only when this view set it.
     */
    private boolean effectBusyHeld = false;
    /**
     * Non-zero while any image needed by the current message is still loading; playCurrentEffects
     * does nothing until it reaches zero.
     */
    public int readyFlags;
    /**
     * Bitwise OR of the play bits for animations and timers still running; tryFinish acts only
     * when this is zero.
     */
    public int playFlags;
    /**
     * The message on screen; null means pollNext may start the next one. Callbacks such as
     * tryFinish check it, so setting it to null stops them from acting.
     */
    public ChatMessageOnlineOffline currentMessage = null;

    /**
     * Set by bindMessage for nameplate type 4; tryFinish then waits 1900 ms before exit when the
     * message gives no stay time.
     */
    public boolean isGuardNameplate = false;

    /**
     * Time in ms that the finished panel stays before fading out, taken from staySeconds. It is -1
     * when there is none, and tryFinish then falls back to 1900 or 0.
     */
    public int stayDurationMs = -1;

    public ConcurrentLinkedQueue<ChatMessageOnlineOffline> pendingMessages;

    public RelativeLayout backgroundLayout;
    public View nobleView;
    public NameplateTypeView.NameplateNormalView normalNobleView;
    public NameplateTypeView.NameplateCharmView charmNobleView;
    public NameplateTypeView.NameplateSpecialView specialNobleView;
    public NameplateTypeView.NameplateGuardView guardNobleView;
    public NameplateTypeView.NameplateNoticeView noticeNobleView;
    public ImageView sweepLight;

    public SimpleDraweeView carImageView;
    public SimpleDraweeView smallCarImageView;
    public SimpleDraweeView currentCarView;
    public SimpleDraweeView roomTitleView;
    public NameplateTitleView titleView;
    public SimpleDraweeView lightningView;

    public AnimatedDrawable2 carDrawable;
    public AnimatedDrawable2 titleDrawable;

    public boolean showHalfScreen;
    public View halfScreenBg;
    /**
     * Runs finishCurrent through the shared handler. Posting it, rather than calling directly,
     * lets callers cancel it by reference with removeCallbacks.
     */
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            RoomEnterViewNobleAndCar.this.finishCurrent();
        }
    };
    /**
     * Retries pollNext every 500 ms while another effect is playing and this view is not in
     * priority mode.
     */
    public Runnable pollRunnable = new Runnable() {
        public void run() {
            if (EffectShowManager.effectPlaying && !isPriority) {
                // Removing first keeps at most one pending retry, even when several calls reach
                // this point.
                AppHelper.handler.removeCallbacks(pollRunnable);
                AppHelper.handler.postDelayed(pollRunnable, 500L);
            } else {
                pollNext();
            }
        }
    };

    /**
     * Fades nobleView out over 600 ms. Its listener, set per message in playCurrentEffects, starts
     * the delayed reset chain.
     */
    public ObjectAnimator fadeOutAnimator;
    /**
     * Default entrance. It slides nobleView in and settles it with a bounce, and partway through
     * starts the sweep light and title animation.
     */
    public AnimatorSet mainAnimator;
    /**
     * Entrance for charm nameplates with star shine: slides in from the right edge, overshoots and
     * returns, then starts the sweep light.
     */
    public AnimatorSet charmAnimator;

    public RoomEnterViewNobleAndCar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomEnterViewNobleAndCar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        // The order matters: bindViews needs the inflated children, and init builds animators that
        // capture nobleView and sweepLight as targets when they are built.
        inflateLayout();
        bindViews();
        init();
    }

    /**
     * Stops everything: drops the current message and the queue, cancels animators and pending
     * exit/reset runnables, and releases the busy flag if this view holds it.
     */
    public void clear() {
        // Cleared first because cancelling the animators below runs their end listeners. Those
        // call tryFinish, which does nothing once currentMessage is null.
        this.currentMessage = null;
        hideViews();
        if (pendingMessages != null) pendingMessages.clear();
        if (fadeOutAnimator != null) {
            // Listeners are removed before cancel so that the end callback does not post the reset
            // chain.
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
        }
        AppHelper.handler.removeCallbacks(resetRunnable);
        if (backgroundLayout != null) backgroundLayout.removeCallbacks(exitRunnable);
        if (mainAnimator != null) mainAnimator.cancel();
        if (charmAnimator != null) charmAnimator.cancel();
        if (effectBusyHeld) EffectShowManager.effectBusy = effectBusyHeld = false;
        if (titleView != null) {
            titleView.hide();
        }
    }

    /**
     * Called once from the constructor, after bindViews.
     */
    public final void init() {
        pendingMessages = new ConcurrentLinkedQueue<>();
        buildAnimators();
    }

    /**
     * Runs one message: sets up its loaders, then hands off to playCurrentEffects. In landscape it
     * skips the message by posting resetRunnable, which finishes it and polls the next.
     */
    public final void startEntrance() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppHelper.handler.post(resetRunnable);
            return;
        }
        // Returns without playing when the main animator is missing or has already started.
        if (mainAnimator == null || mainAnimator.isStarted() || mainAnimator.isRunning()) return;
        // Priority messages do not mark the shared effect as busy.
        if (!isPriority) EffectShowManager.effectBusy = effectBusyHeld = true;
        // Both bit sets and both drawables are reset so nothing from the previous message carries
        // over.
        playFlags = 0;
        readyFlags = 0;
        carDrawable = null;
        titleDrawable = null;
        nobleView.setAlpha(0);
        nobleView.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        // ---- 计算准备 flags ----
        String[] title_icons = currentMessage.opInfo.nameplateInfo.title_icons;
        String[] title_names = currentMessage.opInfo.nameplateInfo.title_names;
        String title_nameplate_effect = currentMessage.opInfo.nameplateInfo.title_nameplate_effect;
        String title_name_effect = currentMessage.opInfo.nameplateInfo.title_name_effect;
        int title_names_duration = currentMessage.opInfo.nameplateInfo.title_names_duration;
        // The nameplate bit is cleared in onLoaded. The title's own animation holds
        // FLAG_TITLE_ANIM from its start until all its animations finish.
        if (title_icons != null && title_icons.length > 0) {
            readyFlags |= FLAG_NAMEPLATE_ANIM;
            titleView.bind(new NameplateTitleView.NameplateInfo()
                            .setIcons(title_icons)
                            .setTexts(title_names)
                            .setLabel(title_name_effect)
                            .setDuration(title_names_duration),
                    new NameplateTitleView.LoadCallback() {
                        @Override
                        public void onLoaded() {
                            // Each loader clears only its own bit and then calls
                            // playCurrentEffects. Only the call that clears the last bit goes past
                            // its early return. Example: icons and a car give 2|1 = 3; the title
                            // load leaves 3 & ~2 = 1, and the car load leaves 0, which starts
                            // playback.
                            readyFlags &= (~FLAG_NAMEPLATE_ANIM);
                            playCurrentEffects();
                        }
                    },
                    new NameplateTitleView.AnimationCallback() {
                        @Override
                        public void onAnimationStart() {
                            playFlags |= FLAG_TITLE_ANIM;
                        }

                        @Override
                        public void onAnimationsFinished() {
                            playFlags &= ~FLAG_TITLE_ANIM;
                            tryFinish();
                        }
                    });
        }
        // The lightning image loads with auto-play off, so it stays still until the sweep light
        // ends; scale X 0 keeps it hidden until then.
        if (!TextUtils.isEmpty(title_nameplate_effect)) {
            lightningView.setVisibility(View.VISIBLE);
            lightningView.setScaleX(0);
            readyFlags |= FLAG_LIGHTNING_ANIM;
            ResizingControllerListener controllerListener = new ResizingControllerListener() {

                // On failure the bit is still cleared, so one broken image does not stop playback
                // of the others.
                public void onFailure(String id, Throwable throwable) {
                    lightningView.setVisibility(View.INVISIBLE);
                    readyFlags &= ~FLAG_LIGHTNING_ANIM;
                    // 特效播放失败也应立即触发播放（不管礼物CAR是否存在）
                    playCurrentEffects();
                }

                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    // Only an AnimatedDrawable2 is kept. For any other result titleDrawable stays
                    // null and the lightning step is skipped.
                    if (null != animatable && animatable instanceof AnimatedDrawable2) {
                        titleDrawable = (AnimatedDrawable2) animatable;
                    }
                    readyFlags &= ~FLAG_LIGHTNING_ANIM;
                    playCurrentEffects();
                }
            };
            ImageHelper.displayUrlWithOptions(lightningView, title_nameplate_effect, new ImageOptions.ImageOptionsBuilder()
                    .setFadeDirection(false)
                    .setAutoPlayEnabled(false)
                    .setListener(controllerListener)
                    .build());
        }
        // 仅在礼物CAR存在时才设置该标志和加载动画
        QYLanviNo carRes = null;
        if (currentMessage != null && currentMessage.opInfo != null && currentMessage.opInfo.nameplateInfo != null) {
            carRes = LanviNoManager.getInstance().findResource(currentMessage.opInfo.nameplateInfo.app_effect_id);
        }
        // A car plays only when the effect id maps to a WebP resource with a non-empty URL.
        // Otherwise FLAG_CAR_ANIM is never set.
        if (carRes != null && carRes.isWebpRes() && !TextUtils.isEmpty(carRes.getUrl())) {
            // Position "5" selects the small car view; every other position uses the large one.
            if (TextUtils.equals(carRes.getPosition(), "5")) {
                currentCarView = smallCarImageView;
            } else {
                currentCarView = carImageView;
            }

            Logger2.logOff("RoomEnterViewNobleAndCa", " " + carRes.getPosition() + " " + carRes.getUrl());
        /* 直接赋值 显示动效 */
            currentCarView.setVisibility(VISIBLE);
            // Hidden horizontally while loading; playCurrentEffects sets the scale back to 1 when
            // it starts the car.
            currentCarView.setScaleX(0);
            readyFlags |= FLAG_CAR_ANIM;

            ResizingControllerListener controllerListener = new ResizingControllerListener() {

                public void onFailure(String id, Throwable throwable) {
                    currentCarView.setVisibility(View.INVISIBLE);
                    readyFlags &= ~FLAG_CAR_ANIM;
                    // 特效播放失败也应立即触发播放（不管礼物CAR是否存在）
                    playCurrentEffects();
                    Logger2.logOff("RoomEnterViewNobleAndCa", " onFailure throwable =" + throwable);
                }

                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    Logger2.logOff("RoomEnterViewNobleAndCa", " onFinalImageSet animatable =" + animatable);
                    if (null != animatable && animatable instanceof AnimatedDrawable2) {
                        carDrawable = (AnimatedDrawable2) animatable;
                    }
                    readyFlags &= ~FLAG_CAR_ANIM;
                    playCurrentEffects();
                }
            };

            // Auto-play is off so the car starts together with the other effects in
            // playCurrentEffects and not when its image arrives.
            ImageHelper.displayUrlWithOptions(currentCarView, carRes.getUrl(), new ImageOptions.ImageOptionsBuilder()
                    .setFadeDirection(false)
                    .setAutoPlayEnabled(false)
                    .setListener(controllerListener)
                    .build());
        }


        // Covers messages that set no ready bit, and tries again in case the loaders above have
        // already finished.
        playCurrentEffects();

    }

    /**
     * Starts the nameplate entrance, the car or the priority timer. Each sets a play bit, and the
     * matching end callback clears it and calls tryFinish.
     */
    public void playCurrentEffects() {
        // Any loader still pending keeps its bit set; its callback calls this method again.
        if (readyFlags > 0) return;

        // Example: staySeconds of 3 gives 3000 ms; a message without nameplateInfo gives -1.
        stayDurationMs = (currentMessage != null && currentMessage.opInfo != null
                && currentMessage.opInfo.nameplateInfo != null)
                ? (int) (currentMessage.opInfo.nameplateInfo.staySeconds * 1000)
                : -1;
        // ---- 背景 nobleView 展示 ----
        if (currentMessage != null && currentMessage.opInfo.nameplateInfo.app_bg_url != null) {
            nobleView.setAlpha(1f);
            // Old listeners are removed first so resetListener is attached only once however many
            // messages play.
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.addListener(resetListener);

            // Star-shine charm nameplates use charmAnimator; all others use mainAnimator. Starting
            // either one sets FLAG_BG_ANIM in its start listener.
            if (charmNobleView != null && charmNobleView.isSpecialType(currentMessage) && charmNobleView.hasStarShine(currentMessage)) {
                charmAnimator.start();
            } else {
                mainAnimator.start();
            }
        }

        // priority 无动画 → 纯计时
        if (isPriority && currentMessage != null && currentMessage.getEffectDuration() > 0) {
            // In priority mode with a positive effect duration, the play bit is held for that time
            // and the method returns, so the car animation is not started.
            final long duration = currentMessage.getEffectDuration();
            playFlags |= FLAG_HALF_SCREEN_ANIM;
            postDelayed(new Runnable() {
                public void run() {
                    playFlags &= ~FLAG_HALF_SCREEN_ANIM;
                    tryFinish();
                }
            }, duration);
            return;
        }

        // Plays only when the car loaded as an animated drawable; after failure carDrawable is
        // null and this step is skipped.
        if (currentCarView != null && carDrawable != null) {
            currentCarView.setVisibility(VISIBLE);
            currentCarView.setScaleX(1);
            Logger2.logOff("RoomEnterViewNobleAndCa", " 播放座驾动画 " + (smallCarImageView.getVisibility() == VISIBLE));
            // The backend is wrapped in FixedLoopBackend with 1 before start. The car view is then
            // hidden after one loop duration.
            carDrawable.setAnimationBackend(new FixedLoopBackend(carDrawable.getAnimationBackend(), 1));
            carDrawable.start();
            final long loopDuration = carDrawable.getLoopDurationMs();
            // FLAG_SWEEP_ANIM here tracks the car timer, not the sweep light; the sweep light uses
            // FLAG_NOBLE_ANIM.
            playFlags |= FLAG_SWEEP_ANIM;
            postDelayed(new Runnable() {
                public void run() {
                    if (currentCarView != null) {
                        Logger2.logOff("RoomEnterViewNobleAndCa", " roomEnterCarSDV.setVisibility(INVISIBLE)  " + loopDuration);
                        currentCarView.setVisibility(View.INVISIBLE);
                        playFlags &= ~FLAG_SWEEP_ANIM;
                        tryFinish();

                    }
                }
            }, loopDuration);
        }
        // Ends a message that started no animation or timer.
        tryFinish();
    }

    /**
     * Called by every end callback. The first call that finds no play bits left schedules
     * exitRunnable; later calls with zero bits post it again.
     */
    public void tryFinish() {
        if (playFlags == 0 && currentMessage != null) {
            //礼物车结束就去掉半透明
            DrawableUtils.setVisibility(halfScreenBg, View.GONE);
            if (backgroundLayout != null) {
                // Example: a stay of 3000 ms waits 3000 ms. With no stay time, a guard nameplate
                // waits 1900 ms and any other exits at once (0 ms).
                backgroundLayout.postDelayed(exitRunnable,
                        stayDurationMs > 0 ? stayDurationMs : (isGuardNameplate ? 1900 : 0));
            }
        }
    }

    /**
     * Messages lacking opInfo or nameplateInfo are dropped here; later code reads those fields
     * without checks.
     */
    public void enqueue(ChatMessageOnlineOffline msg, boolean priorityMode, boolean showBg) {
        if (msg == null || msg.opInfo == null || msg.opInfo.nameplateInfo == null) return;
        this.isPriority = priorityMode;
        this.showHalfScreen = showBg;
        // Added before polling, so pollNext never sees an empty queue on this path.
        pendingMessages.add(msg);
        pollNext();
    }

    // ---- 内部方法 ----

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.room_enter_vew_noble_and_car, this);
    }

    /**
     * Each view is looked up once here and kept; the rest of the class reads these fields.
     */
    public final void bindViews() {
        backgroundLayout = (RelativeLayout) findViewById(R.id.room_enter_background_lv);
        nobleView = findViewById(R.id.room_enter_noble_lv);
        normalNobleView = findViewById(R.id.normal_noble_layout);
        charmNobleView = findViewById(R.id.charm_noble_layout);
        specialNobleView = findViewById(R.id.special_noble_layout);
        guardNobleView = findViewById(R.id.guard_noble_layout);
        noticeNobleView = findViewById(R.id.notice_noble_layout);
        sweepLight = findViewById(R.id.sweep_light);
        carImageView = findViewById(R.id.room_enter_car);
        smallCarImageView = findViewById(R.id.small_room_enter_car);
        roomTitleView = findViewById(R.id.img_room_title);
        titleView = findViewById(R.id.iv_platform_title);
        lightningView = findViewById(R.id.img_lightning);
        halfScreenBg = findViewById(R.id.half_screen_bg);
    }

    /**
     * Hides only the background and nameplate panel; car, lightning and title views are handled by
     * their own timers and callbacks.
     */
    public final void hideViews() {
        DrawableUtils.setVisibility(backgroundLayout, View.GONE);
        DrawableUtils.setVisibility(nobleView, View.GONE);
    }

    /**
     * Builds the animators once; every message reuses them. Timing of mainAnimator:
     * 480+280+240+280+120 = 1400 ms.
     */
    public final void buildAnimators() {
        // nobleIn runs from -274 dp to 60 px; the later steps reach 0 by -33, 20 and -10 px.
        fadeOutAnimator = ObjectAnimator.ofFloat(nobleView, "alpha", new float[]{1f, 0f}).setDuration(600);

        AnimatorSet nobleIn = new AnimatorSet();
        nobleIn.setDuration(480);
        nobleIn.playTogether(
                ObjectAnimator.ofFloat(nobleView, "translationX", new float[]{
                        -DensityUtils.dpToPx(getContext(), 274), 60}));

        // carAnimSet sweeps the light from -21 dp to 200 dp over 1200 ms while its alpha goes 0,
        // 1, 0. Both entrance animators start it.
        final AnimatorSet carAnimSet = new AnimatorSet();
        carAnimSet.setDuration(1200);
        carAnimSet.playTogether(
                ObjectAnimator.ofFloat(sweepLight, "translationX", new float[]{
                        -DensityUtils.dpToPx(getContext(), 21),
                        DensityUtils.dpToPx(getContext(), 200)}),
                ObjectAnimator.ofFloat(sweepLight, "alpha", new float[]{0f, 1f, 0f}));
        carAnimSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The lightning strip plays only after the sweep light ends, and only if its image
                // loaded as an animated drawable.
                if (lightningView != null && titleDrawable != null) {
                    lightningView.setScaleX(1);
                    titleDrawable.setAnimationBackend(new FixedLoopBackend(titleDrawable.getAnimationBackend(), 1));
                    titleDrawable.start();
                    final long loopDurationex = titleDrawable.getLoopDurationMs();
                    // FLAG_CHARM_ANIM is set before FLAG_NOBLE_ANIM is cleared, so the tryFinish
                    // below does not see zero bits while the lightning still plays.
                    playFlags |= FLAG_CHARM_ANIM;
                    postDelayed(new Runnable() {
                        public void run() {
                            if (lightningView != null) {
                                lightningView.setVisibility(INVISIBLE);
                                playFlags &= ~FLAG_CHARM_ANIM;
                                tryFinish();
                            }
                        }
                    }, loopDurationex);
                }
                sweepLight.setVisibility(INVISIBLE);
                playFlags &= ~FLAG_NOBLE_ANIM;
                tryFinish();
            }

            // Sets FLAG_NOBLE_ANIM as the set starts, so the sweep light holds a bit for its whole
            // run.
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                sweepLight.setVisibility(VISIBLE);
                playFlags |= FLAG_NOBLE_ANIM;
                if (charmNobleView != null) {
                    charmNobleView.startShimmerAnimation();
                }
            }
        });
        AnimatorSet slideOutAnim = new AnimatorSet();
        slideOutAnim.setDuration(280);

        ObjectAnimator nobleOut = ObjectAnimator.ofFloat(nobleView, "translationX", new float[]{60, -33});
        // The sweep light and title start as the panel begins its second step. FLAG_NOBLE_ANIM is
        // then set before mainAnimator ends and clears FLAG_BG_ANIM.
        slideOutAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                carAnimSet.start();
                if (titleView != null) {
                    titleView.playAnimation();
                }
            }
        });
        slideOutAnim.playTogether(nobleOut);

        AnimatorSet nobleBack = new AnimatorSet();
        nobleBack.setDuration(240);
        nobleBack.playTogether(
                ObjectAnimator.ofFloat(nobleView, "translationX", new float[]{-33, 20}));

        AnimatorSet nobleBack20 = new AnimatorSet();
        nobleBack20.setDuration(280);
        nobleBack20.playTogether(
                ObjectAnimator.ofFloat(nobleView, "translationX", new float[]{20, -10}));

        AnimatorSet nobleOut10 = new AnimatorSet();
        nobleOut10.setDuration(120);
        nobleOut10.playTogether(
                ObjectAnimator.ofFloat(nobleView, "translationX", new float[]{-10, 0}));

        mainAnimator = new AnimatorSet();
        // The steps run one after another; each continues the translationX where the step before
        // ended.
        mainAnimator.playSequentially(nobleIn, slideOutAnim, nobleBack, nobleBack20, nobleOut10);

        // FLAG_BG_ANIM spans the whole sequence; only its end clears it.
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playFlags &= ~FLAG_BG_ANIM;
                tryFinish();
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                playFlags |= FLAG_BG_ANIM;
                DrawableUtils.setVisibility(nobleView, View.VISIBLE);
            }
        });
        charmAnimator = new AnimatorSet();
        charmAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // carAnimSet is started before FLAG_BG_ANIM is cleared, so its FLAG_NOBLE_ANIM is
                // set first and the tryFinish below does not end the message early.
                carAnimSet.start();
                if (titleView != null) {
                    titleView.playAnimation();
                }
                if (charmNobleView != null) {
                    charmNobleView.loadEffectImage();
                }
                playFlags &= ~FLAG_BG_ANIM;
                tryFinish();
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                playFlags |= FLAG_BG_ANIM;
                DrawableUtils.setVisibility(nobleView, View.VISIBLE);
            }
        });
        // Example: a width of 1080 px gives an overshoot of 1080 / 20 = 54 px (integer division);
        // the sequence runs 480+380+280 = 1140 ms.
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator charmMoveIn = ObjectAnimator.ofFloat(nobleView, "translationX", new float[]{screenWidth, 0});
        charmMoveIn.setInterpolator(new AccelerateInterpolator());
        charmMoveIn.setDuration(480);

        ObjectAnimator charmMoveOut = ObjectAnimator.ofFloat(nobleView, "translationX", new float[]{0, screenWidth / 20});
        charmMoveOut.setInterpolator(new DecelerateInterpolator());
        charmMoveOut.setDuration(380);

        ObjectAnimator charmMoveBack = ObjectAnimator.ofFloat(nobleView, "translationX", new float[]{screenWidth / 20, 0});
        charmMoveBack.setInterpolator(new AccelerateInterpolator());
        charmMoveBack.setDuration(280);

        charmAnimator.playSequentially(charmMoveIn, charmMoveOut, charmMoveBack);

    }

    /**
     * Starts the next queued message when none is current. While another effect plays and this
     * view is not in priority mode, it retries every 500 ms through pollRunnable.
     */
    public final void pollNext() {
        // Event 2105 carries FALSE whenever the queue is empty at call time, including after the
        // last message finishes.
        if (pendingMessages == null || pendingMessages.isEmpty()) {
            NotificationCenter.getInstance().dispatch(2105, Boolean.FALSE);
            return;
        }

        // A message still playing blocks polling here; finishCurrent calls this method again when
        // it ends.
        if (currentMessage == null) {
            if (isPriority || !EffectShowManager.effectPlaying) {
                currentMessage = pendingMessages.poll();
                if (currentMessage != null) {
                    bindMessage();
                    NotificationCenter.getInstance().dispatch(2105, Boolean.TRUE);
                }
            } else {
                AppHelper.handler.removeCallbacks(pollRunnable);
                AppHelper.handler.postDelayed(pollRunnable, 500L);
            }
        }
    }

    /**
     * Starts the fade-out; the fade's end listener, resetListener, then leads to finishCurrent.
     */
    public Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOutAnimator.start();
            if (titleView != null) {
                titleView.hide();
            }
        }
    };
    /**
     * Waits 1500 ms after the fade, then posts resetRunnable, removing any pending copy so
     * finishCurrent runs once. The time from exit to the next message is 600 + 1500 ms.
     */
    public AnimatorListenerAdapter resetListener = new AnimatorListenerAdapter() {
        public void onAnimationEnd(Animator animation) {
            AppHelper.handler.postDelayed(new Runnable() {
                public void run() {
                    AppHelper.handler.removeCallbacks(resetRunnable);
                    AppHelper.handler.post(resetRunnable);
                }
            }, 1500L);
        }
    };

    /**
     * Ends the current message: clears it, releases the busy state this view holds, hides the
     * views and moves on to the next queued message.
     */
    public final void finishCurrent() {
        currentMessage = null;
        // Resets the shared busy flag only if this view set it, so it never clears a flag set by
        // another effect.
        if (effectBusyHeld) EffectShowManager.effectBusy = effectBusyHeld = false;
        hideViews();

        pollNext();
    }

    public void setOnAnimStartListener(OnAnimStartListener listener) {
        this.animStartListener = listener;
    }

    /**
     * Called in bindMessage before each message is laid out; it may be null.
     */
    public OnAnimStartListener animStartListener;

    public interface OnAnimStartListener {
        void onAnimStart(View view, boolean isOverCar);
    }

    /**
     * Lays out the nameplate, title, car, sweep light and room title for the current message by
     * nameplate type, then calls startEntrance.
     */
    public final void bindMessage() {
        final int nameplateType = currentMessage.opInfo.nameplateInfo.nameplate_type;
        if (animStartListener != null) {
            // isOverCar is passed as true only when the field equals 1.
            animStartListener.onAnimStart(this, currentMessage.opInfo.nameplateInfo.isOverCar == 1);
        }
        // Types map as follows: 1 normal, 2 special, 3 charm, 4 guard, 0 notice. With any other
        // type every panel is hidden.
        NameplateTypeView[] views = new NameplateTypeView[]{
                normalNobleView,
                charmNobleView,
                specialNobleView,
                guardNobleView,
                noticeNobleView
        };
        for (int i = 0; i < views.length; i++) {
            NameplateTypeView view = views[i];
            boolean isCurrentNameplate = false;
            if (view instanceof NameplateTypeView.NameplateNormalView) {
                isCurrentNameplate = nameplateType == 1 ? true : false;
            } else if (view instanceof NameplateTypeView.NameplateSpecialView) {
                isCurrentNameplate = nameplateType == 2 ? true : false;
            } else if (view instanceof NameplateTypeView.NameplateCharmView) {
                isCurrentNameplate = nameplateType == 3 ? true : false;
            } else if (view instanceof NameplateTypeView.NameplateGuardView) {
                isCurrentNameplate = nameplateType == 4 ? true : false;
            } else if (view instanceof NameplateTypeView.NameplateNoticeView) {
                isCurrentNameplate = nameplateType == 0 ? true : false;
            }
            Logger2.logOff("RoomEnterViewNobleAndCa", "prepareShowMsg: nameplateType = " + nameplateType);
            if (isCurrentNameplate) {
                view.setVisibility(View.VISIBLE);
                view.setData(currentMessage);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        //设置标题区域的边距、位置
        ViewGroup.MarginLayoutParams titleViewLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // Special (type 2) gets no left margin; normal (type 1) sits 135 dp down; the rest use the
        // default dimensions.
        if (nameplateType == 2) {
            titleViewLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nameplate_title_normal_margin_top);
            titleViewLayoutParams.leftMargin = 0;
        } else if (nameplateType == 1) {
            titleViewLayoutParams.topMargin = DensityUtils.dpToPx(getContext(), 135);
            titleViewLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nameplate_title_normal_margin_left);
        } else {
            titleViewLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nameplate_title_normal_margin_top);
            titleViewLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nameplate_title_normal_margin_left);
        }
        //设置普通座驾的边距、位置
        RelativeLayout.LayoutParams smallCarViewLayoutParams = (RelativeLayout.LayoutParams) smallCarImageView.getLayoutParams();
        // Type 1 always uses 40 dp. Other types use 30 dp with a room title and 20 dp without.
        if (currentMessage.opInfo.nameplateInfo.roomTitleInfo != null) {
            if (nameplateType == 1) {
                smallCarViewLayoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 40);
            } else {
                smallCarViewLayoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 30);
            }
        } else {
            if (nameplateType == 1) {
                smallCarViewLayoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 40);
            } else {
                smallCarViewLayoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 20);
            }
        }
        smallCarImageView.setLayoutParams(smallCarViewLayoutParams);
        //设置扫光效果
        sweepLight.setScaleType(ImageView.ScaleType.FIT_XY);
        sweepLight.setPadding(0, 0, 0, 0);
        // Reset on every message so a guard's extra 1900 ms wait does not carry over to the next
        // message.
        isGuardNameplate = false;
        if (nameplateType == 0) {
            sweepLight.setImageResource(R.drawable.sweep_light_noble_and_car3);
        } else if (nameplateType == 1) {
            sweepLight.setImageResource(R.drawable.sweep_light_noble_and_car3);
        } else if (nameplateType == 2) {
            sweepLight.setImageResource(R.drawable.sweep_light_noble_and_car3);
        } else if (nameplateType == 3) {
            // Charm nameplates pad the sweep light vertically, with a larger or smaller padding
            // depending on whether the star shine is present.
            int padding = 0;
            if (charmNobleView.hasStarShine(currentMessage)) {
                padding = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_level_high_shimmer_padding);
            } else {
                padding = getResources().getDimensionPixelSize(R.dimen.nameplate_charm_level_low_shimmer_padding);
            }
            sweepLight.setPadding(0, padding, 0, padding);
            sweepLight.setImageResource(R.drawable.sweep_light_noble_and_car3);
        } else if (nameplateType == 4) {
            sweepLight.setImageResource(R.drawable.sweep_light_noble_and_car3);
            sweepLight.setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 7));
            isGuardNameplate = true;
        }
        //设置房间资源位
        if (currentMessage.opInfo.nameplateInfo.roomTitleInfo != null) {
            roomTitleView.setVisibility(View.VISIBLE);
            // The negative top margin is 38 dp for type 1 and 18 dp for all others.
            if (nameplateType == 2) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) roomTitleView.getLayoutParams();
                params.topMargin = -1 * DensityUtils.dpToPx(roomTitleView.getContext(), 18);
                roomTitleView.setLayoutParams(params);
            } else if (nameplateType == 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) roomTitleView.getLayoutParams();
                params.topMargin = -1 * DensityUtils.dpToPx(roomTitleView.getContext(), 38);
                roomTitleView.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) roomTitleView.getLayoutParams();
                params.topMargin = -1 * DensityUtils.dpToPx(roomTitleView.getContext(), 18);
                roomTitleView.setLayoutParams(params);
            }
            roomTitleView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            ImageHelper.displayUrl(roomTitleView,
                    currentMessage.opInfo.nameplateInfo.roomTitleInfo.titleBgUrl
            );
        } else {
            roomTitleView.setVisibility(View.GONE);
        }
        // The half-screen background shows only when enqueue was called with showBg; tryFinish
        // hides it once every play bit is cleared.
        DrawableUtils.setVisibilityCompat(halfScreenBg, showHalfScreen);
        // Must come last: startEntrance reads the views and the guard flag set above.
        startEntrance();

    }
}
