/*
 * A small card with two stacked full-size faces, front and back, and an optional background image
 * beneath them. flip() rotates the card 180 degrees with a FlipAnimation around its centre, and
 * the animation's flip callback swaps which face is visible. The animation is built on the first
 * flip from the card's size at that moment and reused on every later flip. Both faces must be set
 * before flip() does anything, and canAnimate can turn flipping off.
 */
package com.iqiyi.ishow.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import image3.ImageHelper;

import anim.flip.FlipAnimation;

import app.widget.DensityUtils;

public class ProfileCardView extends FrameLayout {
    public View frontView;
    public View backView;
    public FlipAnimation flipAnimation;
    /**
     * When false, flip() returns at once; it is changed through setCanAnimation.
     */
    public boolean canAnimate = true;

    public ProfileCardView(Context context) {
        this(context, null);
    }

    public void setBackView(View view) {
        if (view == null) {
            return;
        }
        // Removing first lets the same view be passed again without adding it as a child twice.
        removeView(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        addView(view);
        // The back starts hidden, so front VISIBLE and back GONE is the state the flip callback
        // expects.
        view.setVisibility(GONE);
        backView = view;
    }

    public void setBackgroundImage(String url) {
        SimpleDraweeView bgImage = new SimpleDraweeView(getContext());
        bgImage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bgImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        ImageHelper.displayUrl(bgImage,url);
        // Index 0 puts the image under both faces. Each call adds one more image view.
        addView(bgImage, 0);
    }

    public void setFrontView(View view) {
        if (view == null) {
            return;
        }
        removeView(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        addView(view);
        view.setVisibility(VISIBLE);
        frontView = view;
    }

    public void flip() {
        if (!canAnimate){
            return;
        }
        if (frontView == null || backView == null) {
            return;
        }
        // Later flips reuse the first animation, so its pivot stays at the centre measured on the
        // first flip even if the card has since been resized.
        if (flipAnimation != null) {
            flipAnimation.setFlipped(false);
            startAnimation(flipAnimation);
            return;
        }
        // Integer division happens before the float widening: a width of 193 gives 96. Before
        // layout, both sizes are 0 and the pivot is the top-left corner.
        final float centerX = getWidth() / 2;
        final float centerY = getHeight() / 2;
        flipAnimation = new FlipAnimation(0, 180, (int) centerX, (int) centerY);
        flipAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        flipAnimation.setDuration(1000);
        // Not kept after the end, so the card returns to its unrotated look with the swapped face
        // showing.
        flipAnimation.setFillAfter(false);
        flipAnimation.setRepeatCount(0);
        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                FlipAnimation flipAnimation = (FlipAnimation) animation;
                flipAnimation.setFlipped(false);
            }
        });
        // Swaps which side is shown when the animation flips
        flipAnimation.setOnFlipListener(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        // Swaps only from one of the two consistent states. If both faces are
                        // visible or both are gone, nothing changes.
                        if (frontView != null && backView != null) {
                            if (frontView.getVisibility() == VISIBLE && backView.getVisibility() == GONE) {
                                frontView.setVisibility(GONE);
                                backView.setVisibility(VISIBLE);
                            } else if (frontView.getVisibility() == GONE && backView.getVisibility() == VISIBLE) {
                                frontView.setVisibility(VISIBLE);
                                backView.setVisibility(GONE);
                            }
                        }
                        return null;
                    }
                });
        startAnimation(flipAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a flip that is still running when the card leaves the window.
        clearAnimation();
    }

    public void setBackViewVisible(boolean b) {
        if (backView != null) {
            backView.setVisibility(b ? VISIBLE : GONE);
        }
    }

    public void setFrontViewVisible(boolean b) {
        if (frontView != null) {
            frontView.setVisibility(b ? VISIBLE : GONE);
        }
    }

    public ProfileCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These are LinearLayout params sized 96 by 40 dp, converted by DensityUtils.dip2px, and
        // centred vertically. The parent's own params replace them when the card is added.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 96.0F), DensityUtils.dip2px(context, 40.0F));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        // The face's ground until its picture (setBackgroundImage) comes over it; the faces' words are white.
        setBackgroundResource(R.drawable.profile_card_face_placeholder);
    }

    public void setCanAnimation(boolean b) {
        canAnimate = b;
    }
}
