/*
 * Inflates the same view_message_effect_guard layout as the first guard view and binds the same
 * public fields: a background container, two texts and four drawee views. Only the icon is made
 * circular, and both icon and frame get FIT_CENTER scaling. Filling texts and images is left to
 * whoever holds the fields.
 */
package com.iqiyi.ishow.liveroom.component.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

public class MessageEffectGuardRtl2 extends RelativeLayout {

    public FrameLayout backgroundLayout;
    public TextView contentText1;

    public SimpleDraweeView icon;
    public SimpleDraweeView frame;
    public SimpleDraweeView foreground;
    public SimpleDraweeView charmLevelIcon;

    public TextView contentText2;

    public MessageEffectGuardRtl2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEffectGuardRtl2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate returns this layout as the root, so the ids are looked up among its own
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_message_effect_guard, this);
        bindViews(view);
    }

    public final void bindViews(View view) {
        // The icon and frame lookups must succeed, because their hierarchies are configured right
        // after without a null check.
        if (view == null) {
            return;
        }

        backgroundLayout = (FrameLayout) view.findViewById(R.id.fl_bg);

        contentText1 = (TextView) view.findViewById(R.id.tv_content1);
        contentText2 = (TextView) view.findViewById(R.id.tv_content2);

        icon = (SimpleDraweeView) view.findViewById(R.id.sdv_icon);
        frame = (SimpleDraweeView) view.findViewById(R.id.sdv_frame);
        foreground = (SimpleDraweeView) view.findViewById(R.id.sdv_foreground);

        charmLevelIcon = (SimpleDraweeView)view.findViewById(R.id.charm_level_icon);

        //将圆图设置为圆
        icon.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        // FIT_CENTER fits the whole image inside the view, keeping its aspect ratio and never
        // cropping.
        icon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        frame.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }
}
