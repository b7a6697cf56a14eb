/*
 * Animates one rocket gift notice in a custom linear view: it fills in the sender and receiver
 * avatars, a two-line name text and the images for the notice's level, then runs either a flight
 * across the screen or an endless waiting bob. showNotice stores the item in noticeItem, calls
 * bindData, and then picks the animation from isWaitRocket. The flight chains three animators on
 * translationY (enter, swing, leave), each started from the previous one's end callback. The end
 * of leave calls handleRocketFinished, which reports to animListener and then calls resetViews to
 * cancel animators, hide the view and clear noticeItem. The wait loop never ends by itself, so
 * only resetViews stops it.
 */
package com.iqiyi.ishow.liveroom.effect.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.RocketNoticeItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CustomBaseViewLinear;

import app.lanvino.LanviNoLoader;
import app.widget.DensityUtils;
import image3.ImageHelper;
import app.util4.AppUtils;
import app.util4.ImageUrls;

import java.util.Random;

/**
 * 房间火箭动画view
 */
public class RoomRocketItemView extends CustomBaseViewLinear {
    /**
     * These names are passed as written to LanviNoLoader together with the effect id, so any
     * spelling change changes which resource is requested.
     */
    private static final String RES_SEND_BG_RED = "rocket_send_bg_red.9.png";
    private static final String RES_SEND_BG_BLUE = "rocket_send_bg_blue.9.png";
    private static final String RES_SEND_BG_PURPLE = "rocket_send_bg_purple.9.png";
    private static final String RES_SEND_BG_GOLD = "rocket_send_bg_gold.9.png";
    /**
     * Shown only for level 4, on mzImage in bindData; every other level hides mzImage.
     */
    private static final String RES_GOLD_MZ = "ic_gold_mz.png";

    /**
     * Star images, chosen by getRocketStarRes; levels 4 and 5 share the gold file.
     */
    private static final String RES_RED_STAR = "ic_redrocket_start.png";
    private static final String RES_BLUE_STAR = "ic_bluerocket_start.png";
    private static final String RES_PURPLE_STAR = "ic_purplerocket_start.png";
    private static final String RES_GOLD_STAR = "ic_goldrocket_start.png";

    /**
     * Fire images for fireImage, chosen by getRockeFireRes; levels 4 and 5 share the gold file,
     * and these names are requested exactly as spelled.
     */
    private static final String RES_RED_FIRE = "ic_redrocket_fire.png";
    private static final String RES_BLUE_FIRE = "ic_bluerocket_fire.png";
    private static final String RES_PURPLE_FIRE = "ic_purplerocket_fier.png";
    private static final String RES_GOLD_FIRE = "ic_goldrocket_fier.png";

    /**
     * Rocket body images; unlike fire and star, level 4 and level 5 each get a separate gold head
     * file.
     */
    private static final String RES_RED_HEAD = "ic_redrocket_nor.png";
    private static final String RES_BLUE_HEAD = "ic_bluerocket_nor.png";
    private static final String RES_PURPLE_HEAD = "ic_purplerocket_nor.png";
    private static final String RES_GOLD_B_HEAD = "ic_gold_b_rocket_nor.png";
    private static final String RES_GOLD_HEAD = "ic_goldrocket_nor.png";

    /**
     * Receives start, mid-entry, warning and completion callbacks; it may be null, and every call
     * site in this class checks for that first.
     */
    public RocketItemListener animListener;
    /**
     * enterAnimator is set by the flight path and loopAnimator by the wait path. resetViews
     * removes their listeners and cancels both, so a cancel cannot trigger follow-up stages.
     */
    public ObjectAnimator enterAnimator, loopAnimator;
    /**
     * Kept in a field so a new blink or resetViews can cancel the infinitely repeating blink.
     */
    private ObjectAnimator fireBlinkAnimator;

    /**
     * Threshold in translation pixels, set by startFloatAnimation. Once the entering rocket moves
     * above it, it is set to zero, which makes onRocketUpdated fire at most once per flight;
     * resetViews also sets it to zero.
     */
    public float currentTranslationY = 0;
    /**
     * The notice being shown. It is null while idle, and isIdleOrWaiting, isWaitingNotice and
     * getTraceLvl rely on that.
     */
    public RocketNoticeItem noticeItem;
    public SimpleDraweeView headImage;
    public SimpleDraweeView fireImage;
    public ImageView starImage;

    public View rootView;

    public ImageView mzImage;

    public SimpleDraweeView senderHeadImage;

    public SimpleDraweeView anchorHeadImage;

    public TextView senderNameText;

    /**
     * Returns the DrawableCompat-wrapped drawable with the tint list applied. Callers must use the
     * returned drawable rather than the one passed in; null input gives null.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }

        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        if (wrappedDrawable != null) {
            DrawableCompat.setTintList(wrappedDrawable, colors);
        }

        return wrappedDrawable;
    }

    /**
     * Maps prod_lvl to a fire file: 2 is blue, 3 purple, 4 and 5 gold, and any other value (1, 0,
     * 6, negatives) red. It reads noticeItem, so it is only valid while a notice is bound.
     */
    private String getRockeFireRes() {
        if (noticeItem.getProd_lvl() == 2) {
            return RES_BLUE_FIRE;
        }
        if (noticeItem.getProd_lvl() == 3) {
            return RES_PURPLE_FIRE;
        }
        if (noticeItem.getProd_lvl() == 4 || noticeItem.getProd_lvl() == 5) {
            return RES_GOLD_FIRE;
        }
        return RES_RED_FIRE;
    }

    /**
     * Same level mapping as the fire file, except that levels 4 and 5 get different gold heads.
     */
    private String getRocketHeadRes() {
        if (noticeItem.getProd_lvl() == 2) {
            return RES_BLUE_HEAD;
        }
        if (noticeItem.getProd_lvl() == 3) {
            return RES_PURPLE_HEAD;
        }
        if (noticeItem.getProd_lvl() == 4) {
            return RES_GOLD_B_HEAD;
        }
        if (noticeItem.getProd_lvl() == 5) {
            return RES_GOLD_HEAD;
        }
        return RES_RED_HEAD;
    }

    /**
     * Level mapping for the star file; called from bindData only when prod_size is at least 1.0.
     */
    private String getRocketStarRes() {
        if (noticeItem.getProd_lvl() == 2) {
            return RES_BLUE_STAR;
        }
        if (noticeItem.getProd_lvl() == 3) {
            return RES_PURPLE_STAR;
        }
        if (noticeItem.getProd_lvl() == 4 || noticeItem.getProd_lvl() == 5) {
            return RES_GOLD_STAR;
        }
        return RES_RED_STAR;
    }

    /**
     * Starts from the level 1 color and overrides it for embedLvl 2, 3, or 4–5. Any other value,
     * such as 0 or 6, keeps the level 1 color.
     */
    public static int getSenderBgColor(Context mContext, int embedLvl){
        int bgColor = ContextCompat.getColor(mContext, R.color.rocket_sender_bg_lvl1);
        if (embedLvl == 2) {
            bgColor = ContextCompat.getColor(mContext,R.color.rocket_sender_bg_lvl2);
        } else if (embedLvl == 3) {
            bgColor = ContextCompat.getColor(mContext, R.color.rocket_sender_bg_lvl3);
        }else if(embedLvl == 4 || embedLvl == 5){
            bgColor = ContextCompat.getColor(mContext,R.color.rocket_sender_bg_lvl4);
        }
        return bgColor;
    }

    /**
     * Stretches a duration in landscape: it is divided by the short side and multiplied by the
     * long side. For example, 1000 ms on a 1920x1080 landscape display gives (1000 / 1080) * 1920
     * ≈ 1777 ms. Portrait and square displays get the duration back unchanged.
     */
    public static int scaleDuration(Context context, int duration) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        if (height < width) {//横屏

            int screenL = height > width ? height : width;
            int screenS = height > width ? width : height;

            // Skips scaling when the display reports a zero short side, which would otherwise
            // divide by zero.
            if (screenS > 0) {
                duration = (int) (((float) duration / screenS) * screenL);
            }

        }

        return duration;
    }


    /**
     * 每次有新的火箭赠送进来都会回调这个方法，初始化数据，并开始播放动画
     */
    public void showNotice(RocketNoticeItem item) {
        // Must be set before bindData and the animation starters, since all of them read
        // noticeItem.
        noticeItem = item;
        bindData();

        // Wait notices bob near the bottom without ending; all others fly the full enter, swing
        // and leave sequence.
        if (noticeItem.isWaitRocket()) {
            startWaitAnimation();
        } else {
            startFloatAnimation();
        }
    }

    /**
     * Called from the start callback of both the enter animator and the wait loop, so each notice
     * gets a fresh blink.
     */
    public final void startFireBlink() {

        // One 400 ms cycle dims the fire to 45% alpha and back, repeating without end. A blink
        // that is still running is cancelled before the new animator replaces it.
        if (fireBlinkAnimator != null) {
            fireBlinkAnimator.cancel();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fireImage, "alpha", 1.0f,0.45f,1.0f);
        fireBlinkAnimator = objectAnimator;
        objectAnimator.setDuration(400);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        objectAnimator.start();

    }

    /**
     * Only enterAnimator is kept in a field; swing and leave are locals reached only through the
     * preceding stage's end callback. noticeItem must be non-null here, because the durations read
     * it without a check.
     */
    public final void startFloatAnimation() {

        bringToFront();
        int height = DensityUtils.getScreenHeight(getContext());
        int width = DensityUtils.getScreenWidth(getContext());
        bringToFront();
        Random random = new Random();
        // Default rest height, used for levels 4 and above: nextInt(20) gives 0 to 19, so the
        // rocket rests 10% to 29% of the screen height down from the top.
        float range = (random.nextInt(20) + 10) / 100.0f;
        // Levels below 4 rest lower: portrait uses nextInt(14) + 42, which is 42%–55%, and
        // landscape uses nextInt(20) + 20, which is 20%–39%.
        if (noticeItem != null && noticeItem.getProd_lvl() < 4) {
            if (height > width) {//竖屏
                range = (random.nextInt(14) + 42) / 100.0f;
            } else {
                //横屏
                range = (random.nextInt(20) + 20) / 100.0f;
            }
        }
        //startYOffset 为火箭停留的位置，targetYOffset 为上下摆动的另一端
        final float startYOffset = range * height;
        // The swing reaches 4% of the screen height below the rest point. For example, a 2000 px
        // screen with range 0.45 rests at 900 px and swings down to 980 px.
        final float targetYOffset = (range + 0.04f) * height;
        //endYOffset 火箭飞出屏幕时的位置
        final float endYOffset = (-0.5f) * height;

        //进入动画越过该位置时通知监听者
        currentTranslationY = (height - startYOffset) / 3 + startYOffset;

        //停留后火箭上升动画
        final ObjectAnimator leaveAnimator = ObjectAnimator.ofFloat(this, LinearLayout.TRANSLATION_Y, startYOffset, endYOffset);

        // currentTranslationY was just set one third of the way from the rest point to the bottom.
        // With height 2000 and rest 900 that is (2000 − 900) / 3 + 900 ≈ 1266.7, so
        // onRocketUpdated fires once entry passes about 1267 px.
        leaveAnimator.setDuration(scaleDuration(getContext(), noticeItem.getOut_t()));
        // Leave runs from the rest point to half a screen above the top over out_t, scaled for
        // landscape. AccelerateInterpolator(1.5) makes the rocket speed up as it exits.
        leaveAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
        leaveAnimator.setRepeatCount(0);
        leaveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Normal end of a flight: handleRocketFinished reports completion and then resets this
            // view for the next notice.
            @Override
            public void onAnimationEnd(Animator animator) {
                //标识一个火箭动画播放结束
                handleRocketFinished();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //正在停留时候上下摆动的动画
        final ObjectAnimator swingAnimator = ObjectAnimator.ofFloat(this, LinearLayout.TRANSLATION_Y, startYOffset, targetYOffset);
        // REVERSE with a repeat count of 3 gives four passes: down to targetYOffset, up, down, and
        // up again. The swing therefore ends at startYOffset, exactly where leave begins.
        swingAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        // Each pass lasts stay_t (scaled for landscape), so the whole stay takes four times that
        // value.
        swingAnimator.setDuration(scaleDuration(getContext(), noticeItem.getStay_t()));
        swingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        swingAnimator.setRepeatCount(3);

        swingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Starting leave from swing's end callback makes it follow the last swing pass
                // with no gap.
                leaveAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        //火箭进入动画
        enterAnimator = ObjectAnimator.ofFloat(this, LinearLayout.TRANSLATION_Y, height, startYOffset);
        // Entry starts one full screen height down and eases in and out to the rest point over
        // enter_t, scaled for landscape.
        enterAnimator.setDuration(scaleDuration(getContext(), noticeItem.getEnter_t()));
        enterAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        enterAnimator.setRepeatCount(0);

        // For warning notices, entry waits 1800 ms and the listener hears onWarningPrepared at
        // once, before that delay has passed.
        if (noticeItem != null && noticeItem.isNeedShowWarning()) {
            enterAnimator.setStartDelay(1800);
            if (animListener != null) {
                animListener.onWarningPrepared(noticeItem);
            }
        }

        // Fires onRocketUpdated on the first frame whose value is above the threshold. Setting the
        // threshold to zero stops later frames and the end callback from firing it again.
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (null == valueAnimator){
                    return;
                }
                float currentY = (Float)valueAnimator.getAnimatedValue();
                if (currentTranslationY > currentY
                        && currentTranslationY > 0){
                    currentTranslationY = 0;
                    if (animListener != null && noticeItem != null) {
                        animListener.onRocketUpdated(noticeItem);
                    }
                }
            }
        });

        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The view stays hidden until entry starts; initViews and resetViews both hide it.
                setViewVisible(RoomRocketItemView.this, true);
                startFireBlink();
                if (null != animListener) {
                    animListener.onRocketStarted(noticeItem);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fallback: if no update frame crossed the threshold, the listener still gets
                // onRocketUpdated once, before the swing starts.
                if (null != animListener && noticeItem != null) {
                    if (currentTranslationY > 0) {
                        currentTranslationY = 0;
                        animListener.onRocketUpdated(noticeItem);
                    }
                }
                swingAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        enterAnimator.start();
    }

    /**
     * Rises from the screen bottom to an offset read from dimension resources, then bobs between
     * two offsets. The nine keyframes hold four bobs over 10 s, and REVERSE replays them backward
     * back to the bottom, endlessly. Nothing here calls handleRocketFinished, so resetViews is
     * what stops it.
     */
    public final void startWaitAnimation() {
        int height = DensityUtils.getScreenHeight(getContext());
        int start_dimen = R.dimen.wait_start;
        int end_dimen = R.dimen.wait_end;
        // Levels 4 and 5 use their own pair of offsets; every other level uses wait_start and
        // wait_end.
        if (noticeItem.getProd_lvl() == 5 || noticeItem.getProd_lvl() == 4) {
            start_dimen = R.dimen.wait_start_lv4;
            end_dimen = R.dimen.wait_end_lv4;
        }
        // Dimensions are measured up from the bottom: a 200 px wait_start on a 2000 px screen
        // gives a translationY of 1800.
        int startYOffsetThird = height - getResources().getDimensionPixelOffset(start_dimen);
        int endYOffsetThird = height - getResources().getDimensionPixelOffset(end_dimen);

        loopAnimator = ObjectAnimator.ofFloat(this, LinearLayout.TRANSLATION_Y, height, startYOffsetThird, endYOffsetThird, startYOffsetThird, endYOffsetThird, startYOffsetThird, endYOffsetThird, startYOffsetThird, endYOffsetThird);
        loopAnimator.setDuration(10000);
        loopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setViewVisible(RoomRocketItemView.this, true);
                startFireBlink();
                if (null != animListener) {
                    animListener.onRocketStarted(noticeItem);
                }
            }
        });
        loopAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loopAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        loopAnimator.start();
    }

    /**
     * Uses the view animation framework rather than an animator, which is why resetViews and
     * bindData stop it with clearAnimation.
     */
    public final void playStarAnimation(){
        Animation starAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rocket_star);
        starAnim.setInterpolator(new DecelerateInterpolator(1.2f));
        starImage.startAnimation(starAnim);
    }

    /**
     * Reads noticeItem throughout, so it must run after the field is set. It loads the avatars and
     * the name text with its level background, scales the layout params by prod_size for each
     * level, and finally loads the star, fire and body images.
     */
    public final void bindData() {

        //1、设置发送者头像
        ImageHelper.displayUrl(senderHeadImage, ImageUrls.resolve(noticeItem.getF_headImg()));

        //1.1 设置接收者头像
        ImageHelper.displayUrl(anchorHeadImage, ImageUrls.resolve(noticeItem.getT_headImg()));

        //2、设置“送给”字段
        senderNameText.setText(buildNameSpan(noticeItem));

        LanviNoLoader.setBackgroundFromResource(senderNameText, noticeItem.getEffectid(), getSendBgRes(noticeItem.getProd_lvl()));
        // Wait rockets show no name text, only the avatars and the rocket.
        setViewVisible(senderNameText, !noticeItem.isWaitRocket());
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) senderHeadImage.getLayoutParams();
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) senderNameText.getLayoutParams();
        RelativeLayout.LayoutParams anchorParams= (RelativeLayout.LayoutParams) anchorHeadImage.getLayoutParams();

        // Reset on each bind because the same view shows successive notices: the anchor avatar is
        // shown and mzImage hidden, and only level 4 turns mzImage back on.
        setViewVisible(anchorHeadImage,true);
        setViewVisible(mzImage,false);
        //3、按礼物尺寸缩放布局
        float prod_size = noticeItem.getProd_size();

        // Width uses one dimension for every level. Each size below is the level's dimension times
        // prod_size, truncated to int; for example, 120 px at prod_size 0.8 gives 96.
        rootParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_item_width) * prod_size);

        // A level outside 1–5 matches no branch. Only the root width changes, and the heights and
        // margins keep their previous values.
        if (noticeItem.getProd_lvl() == 1) {
            rootParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_item_height_lvl1) * prod_size);
            headParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl1_size) * prod_size);
            headParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl1_size) * prod_size);
            headParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl1_lm) * prod_size);
            headParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl1_tm) * prod_size);

            anchorParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl1_s_size) * prod_size);
            anchorParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl1_s_size) * prod_size);
            anchorParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl1_s_lm) * prod_size);
            anchorParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl1_s_tm) * prod_size);

            nameParams.rightMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_rm_lvl1) * prod_size);
            nameParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_tm_lvl1) * prod_size);
        } else if (noticeItem.getProd_lvl() == 2) {
            rootParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_item_height_lvl2) * prod_size);
            headParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl2_size) * prod_size);
            headParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl2_size) * prod_size);
            headParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl2_lm) * prod_size);
            headParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl2_tm) * prod_size);

            anchorParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl2_s_size) * prod_size);
            anchorParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl2_s_size) * prod_size);
            anchorParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl2_s_lm) * prod_size);
            anchorParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl2_s_tm) * prod_size);

            nameParams.rightMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_rm_lvl2) * prod_size);
            nameParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_tm_lvl2) * prod_size);
        } else if (noticeItem.getProd_lvl() == 3) {
            rootParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_item_height_lvl3) * prod_size);
            headParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl3_size) * prod_size);
            headParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl3_size) * prod_size);
            headParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl3_lm) * prod_size);
            headParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl3_tm) * prod_size);

            anchorParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl3_s_size) * prod_size);
            anchorParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl3_s_size) * prod_size);
            anchorParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl3_s_lm) * prod_size);
            anchorParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl3_s_tm) * prod_size);

            nameParams.rightMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_rm_lvl3) * prod_size);
            nameParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_tm_lvl3) * prod_size);
        } else if (noticeItem.getProd_lvl() == 4) {
            rootParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_item_height_lvl4) * prod_size);
            headParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl4_size) * prod_size);
            headParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl4_size) * prod_size);
            headParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl4_lm) * prod_size);
            headParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl4_tm) * prod_size);

            nameParams.rightMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_rm_lvl4) * prod_size);
            nameParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_tm_lvl4) * prod_size);

            anchorParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl4_s_size) * prod_size);
            anchorParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl4_s_size) * prod_size);
            anchorParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl4_s_lm) * prod_size);
            anchorParams.topMargin = (int)(prod_size * getResources().getDimensionPixelOffset(R.dimen.rocket_lvl4_s_tm));

            setViewVisible(mzImage,true);
            LanviNoLoader.setImageFromResource(mzImage, noticeItem.getEffectid(), RES_GOLD_MZ);
        }else if(noticeItem.getProd_lvl() == 5){
            rootParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_item_height_lvl5) * prod_size);
            headParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl5_size) * prod_size);
            headParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl5_size) * prod_size);
            headParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl5_lm) * prod_size);
            headParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl5_tm) * prod_size);

            anchorParams.width = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl5_s_size) * prod_size);
            anchorParams.height = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl5_s_size) * prod_size);
            anchorParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl5_s_lm) * prod_size);
            anchorParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_lvl5_s_tm) * prod_size);

            nameParams.rightMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_rm_lvl5) * prod_size);
            nameParams.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.rocket_sendername_tm_lvl5) * prod_size);
        }

        // The modified params are set back on their views so the new sizes and margins take
        // effect.
        anchorHeadImage.setLayoutParams(anchorParams);
        senderNameText.setLayoutParams(nameParams);

        rootView.setLayoutParams(rootParams);
        senderHeadImage.setLayoutParams(headParams);

        //4、火箭星星是否闪动
        if (noticeItem.getProd_size() >= 1.0f) {
            playStarAnimation();
            LanviNoLoader.setImageFromResource(starImage, noticeItem.getEffectid(), getRocketStarRes());
            setViewVisible(starImage, true);
        } else {
            starImage.clearAnimation();
            setViewVisible(starImage, false);
        }

        //5、加载cloudres资源
        LanviNoLoader.setDraweeImageFromResource(fireImage, noticeItem.getEffectid(), getRockeFireRes());
        LanviNoLoader.setDraweeImageFromResource(headImage, noticeItem.getEffectid(), getRocketHeadRes());
    }

    /**
     * Returns the product level for flying rockets; wait rockets and an idle view both give 1.
     */
    public int getTraceLvl(){
        if (noticeItem != null && !noticeItem.isWaitRocket()){
            return noticeItem.getProd_lvl();
        }
        return 1;
    }

    /**
     * Starts hidden; the view becomes visible only in an animator's start callback.
     */
    @Override
    public void initViews() {
        setViewVisible(this, false);
        headImage = (SimpleDraweeView) findViewById(R.id.id_rocket_item_head);
        fireImage = (SimpleDraweeView) findViewById(R.id.id_rocket_item_fire);
        starImage = (ImageView) findViewById(R.id.id_rocket_item_start);
        rootView = findViewById(R.id.id_rocket_rootview);

        senderHeadImage = (SimpleDraweeView) findViewById(R.id.rocket_notice_sender_head_img);
        anchorHeadImage = (SimpleDraweeView) findViewById(R.id.rocket_notice_anchor_head_img);

        senderNameText = (TextView) findViewById(R.id.rocket_notice_sender_name);
        mzImage = (ImageView) findViewById(R.id.id_rocket_item_mz);
    }

    /**
     * Listeners are removed before cancelling so the cancel cannot reach their callbacks.
     * Otherwise the enter animator's end callback would start the swing. Clearing noticeItem makes
     * isIdleOrWaiting return true afterwards.
     */
    public void resetViews() {
        if (null != enterAnimator) {
            enterAnimator.removeAllListeners();
            enterAnimator.cancel();
        }
        if (null != loopAnimator) {
            loopAnimator.removeAllListeners();
            loopAnimator.cancel();
        }
        starImage.clearAnimation();
        fireImage.clearAnimation();
        if (null != fireBlinkAnimator) {
            fireBlinkAnimator.cancel();
            fireBlinkAnimator = null;
        }
        setViewVisible(this, false);
        noticeItem = null;
        currentTranslationY = 0;
    }

    /**
     * Callbacks from this view: onWarningPrepared when a delayed warning entry is set up,
     * onRocketStarted when either animation starts, onRocketUpdated once during entry, and
     * onWarningShown then onRocketCompleted when a flight ends.
     */
    public interface RocketItemListener {
        /**
         * lastLvl receives the notice's next_lvl, or 1 when no notice was bound.
         */
        void onRocketCompleted(int lastLvl, float size, int combo, boolean isFromCurRoom, String t_headImg, String f_headImg);

        void onRocketUpdated(RocketNoticeItem noticeItem);

        void onRocketStarted(RocketNoticeItem noticeItem);

        void onWarningPrepared(RocketNoticeItem noticeItem);

        void onWarningShown(RocketNoticeItem noticeItem);
    }

    public RocketItemListener getRocketItemAnimListener() {
        return animListener;
    }

    public void setRocketItemAnimListener(RocketItemListener rocketItemAnimListener) {
        this.animListener = rocketItemAnimListener;
    }

    /**
     * Copies the notice's values into locals first, because resetViews sets noticeItem to null
     * before onRocketCompleted runs. With no notice bound it sends defaults: level 1, size 1.0,
     * combo 0, not from the current room, and null avatars.
     */
    public final void handleRocketFinished() {
        final String f_headImg, t_headImg;
        final float size;
        final int combo, nlvl ;
        final boolean isFromCurRoom ;

        if (noticeItem != null) {
            isFromCurRoom = noticeItem.isFromCurRoom();
            nlvl = noticeItem.getNext_lvl();
            t_headImg = noticeItem.getT_headImg();
            f_headImg = noticeItem.getF_headImg();
            size = noticeItem.getProd_size();
            combo = noticeItem.getCombo();
        } else {
            isFromCurRoom = false;
            nlvl = 1;
            t_headImg = f_headImg = null;
            size = 1.0f;
            combo = 0;
        }

        // onWarningShown runs before the reset, while noticeItem is still available to pass along.
        if (animListener != null && noticeItem != null&&noticeItem.isNeedShowWarning()){
            animListener.onWarningShown(noticeItem);
        }
        resetViews();
        if (null != animListener) {
            animListener.onRocketCompleted(nlvl, size, combo, isFromCurRoom, t_headImg, f_headImg);
        }
    }

    /**
     * Shortens each part, joins them with spaces, and splits the result into two lines at half its
     * character count. The sender part is then colored one color and the receiver part another.
     */
    public final SpannableString buildNameSpan(RocketNoticeItem rocketNoticeItem) {
        String nickFrom = rocketNoticeItem.getF_nickname();
        String nickTo = new StringBuilder(getResources().getString(R.string.gift_list_give_to)).append(" ").append(rocketNoticeItem.getT_nickname()).toString();
        String productName = rocketNoticeItem.productName;
        if (TextUtils.isEmpty(productName)) {
            productName = "";
        }

        // A shortened name keeps 6 characters plus "...". For example, an 8-character name becomes
        // 9 characters, longer than an untouched 7-character name.
        if (nickFrom.length() > 7) {
            nickFrom = nickFrom.substring(0, 6) + "...";
        }

        // nickTo already includes the resource prefix and a space, so the 10-character limit
        // covers the prefix as well as the receiver's name.
        if (nickTo.length() > 10) {
            nickTo = nickTo.substring(0, 9) +
                    "" + "...";
        }
        // Product names over 6 characters keep 5 plus "..."; a null or empty name becomes "",
        // which adds only the trailing space.
        if (productName.length() > 6) {
            productName = productName.substring(0, 5) +
                    "" + "...";
        }
        String content = new StringBuilder().append(nickFrom).append(" ").append(nickTo).append(" ").
                append(productName).toString();

        // The break falls at half the length wherever that is, even inside a name. For example, 25
        // characters split into 12 on the first line and 13 on the second.
        int middle = content.length() / 2 ;
        String topLine =  content.substring(0, middle);
        String bottomLine = content.substring(middle);
        content = topLine+ "\n"+bottomLine;
        SpannableString spannableString = new SpannableString(content);
        // pos counts characters in the final text, which includes the inserted newline. The
        // receiver span starts where the sender span ends, and pos advances only if the sender
        // span was set.
        int pos = 0;

        if (AppUtils.isValidRange(spannableString.length(),pos,nickFrom.length() + pos)){
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.cl_FCFFC8)), pos, nickFrom.length() + pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += nickFrom.length();
        }
        // The receiver color is applied only when AppUtils.isValidRange accepts this start and end
        // for the text length; the product name keeps the view's default text color.
        if (AppUtils.isValidRange(spannableString.length(),pos,nickTo.length() + pos)){
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.white)), pos, nickTo.length() + pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public RoomRocketItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomRocketItemView(Context context) {
        super(context);
    }

    public RoomRocketItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True both when no notice is bound and when a wait rocket is showing.
     */
    public boolean isIdleOrWaiting() {
        return noticeItem == null || noticeItem.isWaitRocket();
    }

    /**
     * Unlike isIdleOrWaiting, this returns false for an idle view with no notice.
     */
    public boolean isWaitingNotice() {
        return noticeItem != null && noticeItem.isWaitRocket();
    }

    /**
     * This layout must contain every id that initViews looks up and casts.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.room_rocketitem;
    }

    /**
     * Same color mapping as the fire and star files: 2 is blue, 3 purple, 4 and 5 gold, and
     * anything else red.
     */
    public final String getSendBgRes(int prod_lvl){
        if(prod_lvl == 2){
            return RES_SEND_BG_BLUE;
        }else if(prod_lvl == 3){
            return RES_SEND_BG_PURPLE;
        }else if(prod_lvl == 4 || prod_lvl == 5){
            return RES_SEND_BG_GOLD;
        }
        return RES_SEND_BG_RED;
    }

}
