/*
 * Floating red-packet widget that inflates a layout with two icons and bobs each icon up and down
 * in a loop while the widget is attached to a window. create builds the pendant and places it
 * inside a RelativeLayout, using the entity's default position or, when there is none, the right
 * edge at vertical center. Both looping sets start on attach and are canceled on detach. The
 * pendant hides itself when any ancestor contains a view with the redpack_floatview id.
 */
package com.iqiyi.ishow.redpack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.web.model.QXPluginEntity;
import com.iqiyi.ishow.web.pendant.utils.PendantUtil;

import app.widget.DensityUtils;

/**
 * 红包飘窗
 */
public class RedpackPendant extends FrameLayout {
    public AppCompatImageView redpackIcon;
    public AppCompatImageView peopleIcon;
    public AnimatorSet redpackAnimator;
    public AnimatorSet peopleAnimator;

    public RedpackPendant(@NonNull Context context) {
        this(context, null);
    }

    public RedpackPendant(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedpackPendant(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns null and adds nothing when any argument is null; otherwise the returned pendant has
     * already been added to parent.
     */
    @Nullable
    public static RedpackPendant create(Context context, RelativeLayout parent, QXPluginEntity entity) {
        if (null == context || null == parent || null == entity) {
            return null;
        }
        RedpackPendant pendant = new RedpackPendant(context);
        pendant.setId(R.id.redpack_pendant);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (null != entity.getPositions() && null != entity.getPositions().getDefaultPos()) {
            // Width and height arrive as dp strings. A non-numeric value makes parseInt throw, and
            // the layout stops at the failing step. For example, a bad height leaves the width
            // already converted to px, the height at WRAP_CONTENT and no position applied.
            try {
                QXPluginEntity.Position pos = entity.getPositions().getDefaultPos();
                layoutParams.width = DensityUtils.dpToPx(context, Integer.parseInt(pos.width));
                layoutParams.height = DensityUtils.dpToPx(context, Integer.parseInt(pos.height));
                PendantUtil.setPosition(pendant.getContext(), pos, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Fallback placement: vertically centered, flush right, and 10 dp in from the parent's
            // right edge.
            layoutParams.rightMargin = DensityUtils.dpToPx(context, 10);
        }
        parent.addView(pendant, layoutParams);
        return pendant;
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_redpack_pendant, this);
        peopleIcon = (AppCompatImageView) findViewById(R.id.iv_people);
        redpackIcon = (AppCompatImageView) findViewById(R.id.iv_redpack);
        Context context = getContext();
        redpackAnimator = new AnimatorSet();
        peopleAnimator = new AnimatorSet();
        // One cycle rises from 50 dp to 5 dp below the icon's layout position and then falls back.
        // Each half takes 1200 ms, so a full cycle takes 2400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(redpackIcon, "translationY", DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context, 5));
        animator.setDuration(1200);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(redpackIcon, "translationY", DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 50));
        animator2.setDuration(1200);
        redpackAnimator.playSequentially(animator, animator2);
        redpackAnimator.setTarget(redpackIcon);

        // The listener loops the set by restarting it on end. onAnimationCancel is followed by
        // onAnimationEnd, and the flag stops that end from restarting the set. The flag resets on
        // every start, so a later start loops again.
        redpackAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!canceled) {
                    redpackAnimator.start();
                }
            }
        });

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(peopleIcon, "translationY", DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context, 5));
        animator4.setDuration(1200);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(peopleIcon, "translationY", DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 50));
        animator3.setDuration(1200);
        // Plays in the opposite order to the red packet, starting at 5 dp and dropping first, so
        // the two icons move out of phase.
        peopleAnimator.playSequentially(animator3, animator4);
        peopleAnimator.setTarget(peopleIcon);

        peopleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!canceled) {
                    peopleAnimator.start();
                }
            }
        });

        // The view has no parent during construction, so this call changes nothing here;
        // onAttachedToWindow repeats the check once the view is in a hierarchy.
        hideInFloatView();
    }

    public void hideInFloatView() {
        // Walks up the ancestors and hides the pendant at the first one whose subtree holds
        // redpack_floatview. If an ancestor is not a ViewGroup, the cast throws, the exception is
        // caught and the pendant keeps its current visibility.
        try {
            ViewParent parent = getParent();
            while (null != parent) {
                if (((ViewGroup) parent).findViewById(R.id.redpack_floatview) != null) {
                    this.setVisibility(View.GONE);
                    break;
                }
                parent = parent.getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startAnimations() {
        redpackAnimator.start();
        peopleAnimator.start();
    }

    public final void cancelAnimations() {
        redpackAnimator.cancel();
        peopleAnimator.cancel();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        hideInFloatView();
        startAnimations();
    }

    @Override
    public void onDetachedFromWindow() {
        // Canceling first keeps the end listeners from restarting the loops once the view has left
        // the window.
        cancelAnimations();
        super.onDetachedFromWindow();
    }
}
