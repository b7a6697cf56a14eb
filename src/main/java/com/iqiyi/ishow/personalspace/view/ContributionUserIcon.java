/*
 * Builds two children in code: a 30 dp round avatar with a 1.5 dp border, pinned to the bottom,
 * and a 12 dp badge image pinned to the top-end corner. Callers set their images through the
 * public fields.
 */
package com.iqiyi.ishow.personalspace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.ishow.view.ImageCircleView;

import app.widget.DensityUtils;

public class ContributionUserIcon extends FrameLayout {

    public ImageCircleView avatar;
    public AppCompatImageView badge;

    public ContributionUserIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContributionUserIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Children are cleared first, so a repeated call replaces the two children instead of
     * duplicating them. The badge is added after the avatar, so it draws on top wherever the two
     * overlap.
     */
    public final void initViews() {
        removeAllViews();

        avatar = new ImageCircleView(getContext());
        avatar.setBorderWidth(DensityUtils.dip2px(getContext(), 1.5f));
        LayoutParams avatarLayoutParams = new LayoutParams(DensityUtils.dip2px(getContext(), 30f), DensityUtils.dip2px(getContext(), 30f));
        avatarLayoutParams.gravity = Gravity.BOTTOM;
        addView(avatar, avatarLayoutParams);

        badge = new AppCompatImageView(getContext());
        LayoutParams badgeLayoutParams = new LayoutParams(DensityUtils.dip2px(getContext(), 12f), DensityUtils.dip2px(getContext(), 12f));
        badgeLayoutParams.gravity = Gravity.END;
        addView(badge, badgeLayoutParams);
    }
}
