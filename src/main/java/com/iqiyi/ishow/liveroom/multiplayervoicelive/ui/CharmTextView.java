/*
 * Builds a wrap-content pill with a rounded translucent background. It holds a 13dp icon pinned to
 * the left edge and a single-line, end-ellipsized white 12sp label. The constructor creates both
 * children in code, and the three setters later change the label text, the label color and the
 * icon source. The label is not placed relative to the icon: both align to the parent's left edge
 * and are vertically centered. The label's 14dp left margin is what puts it just past the 13dp
 * icon.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import image3.ImageHelper;
import image3.ImageOptions;

public class CharmTextView extends RelativeLayout {

    public SimpleDraweeView iconView;
    public TextView valueText;

    /**
     * Only constructors taking an AttributeSet exist, so the view is built from XML inflation or
     * with an explicit attribute set; this one passes a default style of 0.
     */
    public CharmTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CharmTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These wrap-content params apply only until a parent adds the view with params of its
        // own, which replace them.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setBackground(getResources().getDrawable(R.drawable.bg_3f000000_corner));

        iconView = new SimpleDraweeView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageResource(R.drawable.ic_multi_player_charm_heart);
        // The outer LayoutParams is copied from an inner one of the same size, so the result is
        // simply a 13dp square.
        LayoutParams iconParams = new LayoutParams(new LayoutParams(DimenUtils.dp2px(context,13), DimenUtils.dp2px(context,13)));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(iconView,iconParams);

        // Sizing and ellipsis are set here, but the text itself stays empty until setCharmValue is
        // called.
        valueText = new TextView(context);
        valueText.setMaxLines(1);
        valueText.setEllipsize(TextUtils.TruncateAt.END);
        valueText.setSingleLine();
        valueText.setTextSize(12);
        valueText.setTextColor(Color.parseColor("#ffffff"));
        valueText.setIncludeFontPadding(false);
        LayoutParams valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        valueParams.leftMargin = DimenUtils.dp2px(context,14);
        addView(valueText,valueParams);
    }

    public void setCharmValueColor(String color) {
        if (valueText != null) {
            // The string is turned into a color by StringUtils.parseColorOrWhite, and that result
            // replaces the white set in the constructor.
            valueText.setTextColor(StringUtils.parseColorOrWhite(color));
        }
    }

    public void setCharmValue(String value) {
        if (valueText != null) {
            valueText.setText(value);
        }
    }

    public void setImageUrl(String url) {
        if (iconView != null) {
            // A null or empty url shows the bundled heart directly; otherwise the heart resource
            // is set as the placeholder shown while loading.
            if (!TextUtils.isEmpty(url)) {
                ImageHelper.displayUrlWithOptions(iconView,url,new ImageOptions.ImageOptionsBuilder()
                        .setPlaceholderResId(R.drawable.ic_multi_player_charm_heart)
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .build());
            }else {
                ImageHelper.displayResource(iconView,R.drawable.ic_multi_player_charm_heart);
            }
        }
    }
}
