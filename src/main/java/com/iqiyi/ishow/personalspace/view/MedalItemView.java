/*
 * Builds in code a 40 dp medal image centered at the top, with a small fixed-text label in the
 * bottom center that marks the medal as worn. setMedal loads the image from a URL, and setWearing
 * shows or removes the label. The label is visible from construction until setWearing(false) is
 * called.
 */
package com.iqiyi.ishow.personalspace.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.shortvideo.PicassoCache;

public class MedalItemView extends FrameLayout {
    public AppCompatImageView medalImage;
    public AppCompatTextView labelView;

    public MedalItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The label is added after the image, so it draws above the image wherever the two overlap.
     */
    public final void initViews() {
        medalImage = new AppCompatImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dip2px(getContext(), 40f), DensityUtils.dip2px(getContext(), 40f));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(medalImage, layoutParams);

        labelView = new AppCompatTextView(getContext());
        labelView.setBackgroundResource(R.drawable.bg_bf8458_c89d50_lt_rb_6dp);
        labelView.setText("佩戴中");
        labelView.setTextSize(10f);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        layoutParams = new LayoutParams(DensityUtils.dip2px(getContext(), 34f), DensityUtils.dip2px(getContext(), 12f));
        // CENTER includes horizontal centering, so combined with BOTTOM the label sits centered on
        // the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        addView(labelView, layoutParams);
    }

    public void setMedal(String url) {
        PicassoCache.getPicasso(getContext()).m(url)
                .o(R.color.transparent)
                .i(medalImage);
    }

    public void setWearing(boolean enable) {
        // GONE rather than INVISIBLE takes the label out of measurement, so a wrap_content parent
        // sizes only around the image.
        labelView.setVisibility(enable ? VISIBLE : GONE);
    }
}
