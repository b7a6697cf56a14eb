/*
 * Plays the opening of a PK match: two anchor panels slide in from opposite sides with an animated
 * image between them, then slide back out and the view hides itself. bindData fills each panel's
 * avatar, rank badge and nickname. Making the view VISIBLE through setVisibility is what starts
 * playEnterAnimation, which hands handler.c a runnable with a 1200 ms delay that calls
 * playExitAnimation. The end of the exit notifies OnPkStartAnimEndListener. The attached flag,
 * kept by the window attach callbacks, keeps the later steps from touching the panels once the
 * view has left the window.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.MisaNexResult;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import app.util4.ImageUrls;
import app.util4.AnimationListenerAdapter;

import app.cache2.PreloadManager;

import image3.ImageHelper;
import image3.ImageOptions;

public class PKStartAnimView extends FrameLayout {

    public View ourAnchorLayout;
    public View otherAnchorLayout;


    public SimpleDraweeView ourAnchorIcon;
    public SimpleDraweeView otherAnchorIcon;
    public SimpleDraweeView ourRankIcon;
    public SimpleDraweeView otherRankIcon;
    public SimpleDraweeView pkAnimView;

    public TextView ourAnchorName;
    public TextView otherAnchorName;


    /**
     * May stay null; the exit-end callback checks it before calling.
     */
    public OnPkStartAnimEndListener listener;


    public void setOnPkStartAnimEndListener(OnPkStartAnimEndListener listener) {
        this.listener = listener;
    }

    public PKStartAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKStartAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Read by the enter-start, delayed-exit and exit-end callbacks, which can fire after the view
     * is detached; those steps then skip their view changes.
     */
    public boolean attached = false;
    public WeakHandler handler = new WeakHandler();

    /**
     * Runs from the constructor; every view field is null until it has inflated the layout.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_start_anim, this, true);
        ourAnchorLayout = findViewById(R.id.fl_our_anchor);
        ourAnchorIcon = findViewById(R.id.sdv_our_anchor_icon);
        ourAnchorName = findViewById(R.id.tv_our_anchor_name);
        ourRankIcon = findViewById(R.id.sdv_our_rank_icon);
        otherAnchorLayout = findViewById(R.id.fl_other_anchor);
        otherAnchorIcon = findViewById(R.id.sdv_other_anchor_icon);
        otherAnchorName = findViewById(R.id.tv_other_anchor_name);
        otherRankIcon = findViewById(R.id.sdv_other_rank_icon);
        pkAnimView = findViewById(R.id.sdv_pk_anim);
    }

    /**
     * Either argument may be null, and that panel then keeps whatever it showed before. Only the
     * avatars get the 36 dp, FIT_CENTER options; the rank badges load with default options.
     */
    public void bindData(MisaNexResult.PkBean ourAnchorData, MisaNexResult.PkBean otherAnchorData) {

        // At a density of 3 this gives 108 px for both width and height.
        int w = DensityUtils.dp2px(getContext(), 36);
        ImageOptions iconOption = new ImageOptions.ImageOptionsBuilder().setHeight(w).setWidth(w).setProgressiveEnabled(true).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();

        if (ourAnchorData != null) {
            ImageHelper.displayUrlWithOptions(ourAnchorIcon, ImageUrls.formatIconUrl(ourAnchorData.userIconMobile), iconOption);
            ImageHelper.displayUrl(ourRankIcon, ourAnchorData.matchLevelIcon);
            ourAnchorName.setText(ourAnchorData.nickName);
        }
        if (otherAnchorData != null) {
            ImageHelper.displayUrlWithOptions(otherAnchorIcon, ImageUrls.formatIconUrl(otherAnchorData.userIconMobile), iconOption);
            ImageHelper.displayUrl(otherRankIcon, otherAnchorData.matchLevelIcon);
            otherAnchorName.setText(otherAnchorData.nickName);
        }
    }

    /**
     * Both panels slide for 830 ms, and the exit is due 1200 ms after this call, so the panels
     * rest for about 370 ms before leaving.
     */
    public void playEnterAnimation() {

        // RELATIVE_TO_SELF -1.0 starts the panel one full own width to the left of its place. The
        // overshoot carries it slightly past its place before it settles.
        TranslateAnimation firstEnterAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        firstEnterAnim.setDuration(830);
        firstEnterAnim.setInterpolator(new OvershootInterpolator());
        ourAnchorLayout.startAnimation(firstEnterAnim);

        TranslateAnimation secondEnterAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        secondEnterAnim.setDuration(830);
        secondEnterAnim.setInterpolator(new OvershootInterpolator());
        // Only the second slide has a listener; when it starts, both panels are made opaque
        // together.
        secondEnterAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (attached) {
                    otherAnchorLayout.setAlpha(1f);
                    ourAnchorLayout.setAlpha(1f);
                }
            }
        });
        otherAnchorLayout.startAnimation(secondEnterAnim);

        // The animated PK image comes from the preloaded local path for this asset name, not from
        // a network URL.
        final String path = PreloadManager.INSTANCE.getImagePath("pk_004_new.webp");
        ImageHelper.displayUrl(pkAnimView, path);
        // The attached check keeps a runnable that fires after detachment from starting animations
        // on a view that is off screen.
        handler.c(new Runnable() {
            @Override
            public void run() {
                if (attached) {
                    playExitAnimation();
                }
            }
        }, 1200L);
    }

    /**
     * Reverses the entry: each panel moves one own width outward from its place, and the
     * anticipate interpolator pulls it back briefly first. All three exit animations last 530 ms,
     * so they end together.
     */
    public void playExitAnimation() {

        TranslateAnimation firstExitAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        firstExitAnim.setDuration(530);
        firstExitAnim.setInterpolator(new AnticipateInterpolator());
        ourAnchorLayout.setAnimation(firstExitAnim);
        ourAnchorLayout.startAnimation(firstExitAnim);

        TranslateAnimation secondExitAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        secondExitAnim.setDuration(530);
        secondExitAnim.setInterpolator(new AnticipateInterpolator());
        // The listener sits on the second panel only, so its end marks the end of the whole exit.
        secondExitAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only while attached, but the listener is called either way.
                // The caller therefore learns that the sequence finished even after a detach.
                if (attached) {
                    // Goes through the setVisibility override below; GONE does not restart the
                    // entry.
                    PKStartAnimView.this.setVisibility(View.GONE);
                    ourAnchorLayout.setBackgroundDrawable(null);
                    otherAnchorLayout.setBackgroundDrawable(null);
                }

                if (listener != null) {
                    listener.onPkStartAnimEnd();
                }
            }
        });
        otherAnchorLayout.setAnimation(secondExitAnim);
        otherAnchorLayout.startAnimation(secondExitAnim);

        //淡出PK动画
        AlphaAnimation pkAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
        pkAlphaAnim.setDuration(530);
        pkAnimView.startAnimation(pkAlphaAnim);
    }

    @Override
    public void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Every call with VISIBLE restarts the entry animation, even if the view was already visible.
     * Any other value only changes visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            playEnterAnimation();
        }
    }

    /**
     * Called once the second panel's exit slide ends.
     */
    public interface OnPkStartAnimEndListener {

        void onPkStartAnimEnd();

    }
}
