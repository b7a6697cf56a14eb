/*
 * Shows an MVP card with the user's avatar, a fixed background and the nickname, plays a bounce-in
 * animation, and ends itself after 2000 ms. startAnimation builds a new AnimatorSet and gives a
 * fresh runnable, stored as pendingEnd, to the WeakHandler's c method together with 2000. When
 * that runnable runs, it calls cancelAndNotify only if it is still the current pendingEnd.
 * cancelAndNotify clears pendingEnd, cancels the set if it is running and calls the
 * AnimationEndListener.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log3.Logger2;
import app.util4.ImageUrls;

import image3.ImageHelper;

import effect.AnimationEndListener;

public class PKMvpView extends FrameLayout {
    public PKMvpView(Context context) {
        this(context, null);
    }

    public PKMvpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKMvpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FrameLayout container;
    public SimpleDraweeView bgImage;
    public SimpleDraweeView userIcon;
    public TextView nickName;

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_effect_mvp,
                this, true);
        container = findViewById(R.ViewIds.fl_mvp);
        bgImage = findViewById(R.ViewIds.sdv_mvp_bg);
        userIcon = findViewById(R.ViewIds.sdv_mvp_user_icon);
        nickName = findViewById(R.ViewIds.tv_mvp_nick_name);
    }

    /**
     * Clearing pendingEnd first means a timeout runnable that runs later fails its identity check,
     * so an explicit call and the timeout do not both notify. The listener is called even when no
     * animation is running.
     */
    public void cancelAndNotify() {
        pendingEnd = null;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (animationEndListener != null) {
            animationEndListener.onAnimationEnd(PKMvpView.this);
        }
    }

    /**
     * Replaced on every startAnimation, so only the latest set can be cancelled.
     */
    public AnimatorSet animatorSet;

    public WeakHandler handler=new WeakHandler();

    /**
     * Identity token for the most recent timeout runnable; it is null after cancelAndNotify.
     */
    private Runnable pendingEnd;

    /**
     * An empty url or nickname keeps the previous avatar or text, while the background is reloaded
     * every time. The animation starts immediately.
     */
    public void setData(String url, String nickname) {
        if (!TextUtils.isEmpty(url)) {
            ImageHelper.displayUrl(userIcon, ImageUrls.buildImageUrl(url));
        }
        ImageHelper.displayUrl(bgImage, "http://cdn.example/show/20191230/fix/icon_pk_mvp_effect.png");
        if (!TextUtils.isEmpty(nickname)) {
            this.nickName.setText(nickname);
        }
        startAnimation();
    }

    public void startAnimation() {
        Logger2.i("abc", "PKMvpView startAnim");

        // A previous set is not cancelled here; both can run at once.
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleXObjectAnimator =
                ObjectAnimator.ofFloat(container,
                        "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYObjectAnimator =
                ObjectAnimator.ofFloat(container,
                        "scaleY", 0.0f, 1.0f);


        scaleXObjectAnimator.setDuration(1000L);
        scaleYObjectAnimator.setDuration(1000L);
        scaleXObjectAnimator.setInterpolator(new BounceInterpolator());
        scaleYObjectAnimator.setInterpolator(new BounceInterpolator());

        ObjectAnimator translationYObjectAnimator =
                ObjectAnimator.ofFloat(nickName,
                        "translationY", DensityUtils.dip2px(getContext(), 12.0f),
                        0.0f);

        ObjectAnimator alphaObjectAnimator =
                ObjectAnimator.ofFloat(nickName,
                        "alpha", 0.0f, 1.0f);
        translationYObjectAnimator.setDuration(600L);
        alphaObjectAnimator.setDuration(600L);
        // All four start together. The container bounces from scale 0 to 1 over 1000 ms, and the
        // nickname rises 12 dp and fades in over 600 ms.
        animatorSet.play(scaleXObjectAnimator).with(scaleYObjectAnimator).with(translationYObjectAnimator).with(alphaObjectAnimator);
        animatorSet.start();

        // The assignment inside the call makes this runnable the current token. A runnable from an
        // earlier startAnimation then no longer matches and does nothing.
        handler.c(pendingEnd = new Runnable() {
            @Override
            public void run() {
                if (pendingEnd == this) {
                    cancelAndNotify();
                }
            }
        }, 2000);

    }


    public AnimationEndListener animationEndListener;

    public void setOnAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

}
