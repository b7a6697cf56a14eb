/*
 * Shows a "first blood" card with a side-specific background, the user's avatar and nickname, then
 * animates it away toward a target point. setData loads the images, stores the target coordinates
 * and starts the entry animation. When the entry animation ends it starts the fly animation. When
 * the fly animation ends, the registered AnimationEndListener is called with this view. The target
 * fields must be set before the fly animation runs, which setData guarantees by storing them
 * before it starts the entry animation.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.util4.ImageUrls;

import image3.ImageHelper;

import effect.AnimationEndListener;

public class PKFirstBloodView extends FrameLayout {
    public PKFirstBloodView(Context context) {
        this(context, null);
    }

    public PKFirstBloodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKFirstBloodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FrameLayout container;
    public SimpleDraweeView bgImage;
    public SimpleDraweeView userIcon;
    public TextView nickName;

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view; the
     * four fields are then looked up by id. The constructors call this, so the fields are filled
     * before setData can run.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_effect_fb,
                this, true);
        container = findViewById(R.ViewIds.fl_fb);
        bgImage = findViewById(R.ViewIds.sdv_fb_bg);
        userIcon = findViewById(R.ViewIds.sdv_fb_user_icon);
        nickName = findViewById(R.ViewIds.tv_fb_nick_name);
    }


    /**
     * Moves the view so that its centre ends on (targetX, targetY), shrinking it to 0.3 and fading
     * it out. The end x is targetX - width/2 with int division: with targetX 500 and width 200, x
     * ends at 400 and the centre sits at 500. Scaling uses the default pivot at the view centre,
     * so shrinking does not shift that centre.
     */
    public void playFlyAnimation() {

        AnimatorSet set = new AnimatorSet();

        // 飞向目标点，同时缩小并淡出
        ObjectAnimator objectAnimatorX =
                ObjectAnimator.ofFloat(this, "x", getX(),
                        targetX - getWidth() / 2);
        ObjectAnimator objectAnimatorY =
                ObjectAnimator.ofFloat(this, "y", getY(),
                        targetY - getHeight() / 2);

        // Scale is driven by one ValueAnimator that sets both axes on each frame, so X and Y
        // always stay equal.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.3f);
        valueAnimator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            setScaleX(value);
            setScaleY(value);
        });


        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);

        // A duration set on the AnimatorSet overrides the children's own durations, so all four
        // animators run for 1000 ms, starting 400 ms after start().
        set.setDuration(1000L);
        set.playTogether(objectAnimatorX, objectAnimatorY, valueAnimator,
                alphaAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The listener is read when the animation ends, not when it starts, so it can be
                // registered after setData. If none is set, the end is silent.
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd(PKFirstBloodView.this);
                }
            }
        });

        set.setStartDelay(400);
        set.start();

    }

    /**
     * Target point for the fly animation, in the same parent coordinates as the view's x/y
     * properties. Written only by setData.
     */
    public int targetX, targetY;

    /**
     * isOur picks one of two fixed background images. An empty imgUrl or nickname leaves whatever
     * the view showed before. Each call starts a new entry animation; running ones are not
     * cancelled.
     */
    public void setData(boolean isOur, String imgUrl, String nickname,
                        int targetX, int targetY) {
        if (isOur) {
            ImageHelper.displayUrl(bgImage,
                    "https://cdn.example/show/fix/sc/icon_pk_first_blood_our.png");
        } else {
            ImageHelper.displayUrl(bgImage,
                    "http://cdn.example/show/20191230/fix/icon_pk_first_blood_other.png");
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            ImageHelper.displayUrl(userIcon, ImageUrls.buildImageUrl(imgUrl));
        }
        if (!TextUtils.isEmpty(nickname)) {
            this.nickName.setText(nickname);
        }

        this.targetX = targetX;
        this.targetY = targetY;

        playEntryAnimation();
    }

    /**
     * Runs for 1000 ms, which is the longest child. The container bounces from scale 0 to 1 while
     * the nickname rises 12 dp into place and fades in over 600 ms. The end listener then chains
     * straight into playFlyAnimation.
     */
    public void playEntryAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXObjectAnimator =
                ObjectAnimator.ofFloat(container,
                        "scaleX", 0.0f,
                        1.0f);
        ObjectAnimator scaleYObjectAnimator =
                ObjectAnimator.ofFloat(container,
                        "scaleY", 0.0f, 1.0f);

        scaleXObjectAnimator.setDuration(1000L);
        scaleYObjectAnimator.setDuration(1000L);
        scaleXObjectAnimator.setInterpolator(new BounceInterpolator());
        scaleYObjectAnimator.setInterpolator(new BounceInterpolator());

        // dip2px converts 12 dp to pixels, so the nickname starts that far below its laid-out
        // position and slides up to 0.
        ObjectAnimator translationYObjectAnimator =
                ObjectAnimator.ofFloat(nickName,
                        "translationY", DensityUtils.dip2px(getContext(), 12.0f),
                        0.0f);

        ObjectAnimator alphaObjectAnimator =
                ObjectAnimator.ofFloat(nickName,
                        "alpha", 0.0f, 1.0f);
        translationYObjectAnimator.setDuration(600L);
        alphaObjectAnimator.setDuration(600L);

        animatorSet.play(scaleXObjectAnimator).with(scaleYObjectAnimator).with(translationYObjectAnimator).with(alphaObjectAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playFlyAnimation();

            }
        });
        animatorSet.start();

    }

    public AnimationEndListener animationEndListener;

    public void setOnAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }
}
