package com.iqiyi.ishow.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.update.ViewAnimator;
import app.widget.DensityUtils;
import effect.EffectInfo;

/**
 * The line that tells the room a user drove in (an effect of type 2): the user's avatar, then
 * "name 驾驶 car 进场". RoomEffectDisplay inflates it from its stub and sizes it.
 */
public class CarEnterRoomLinearLayout extends LinearLayout {
    public SimpleDraweeView avatarView;
    public TextView infoText;

    public CarEnterRoomLinearLayout(Context context) {
        this(context, null);
    }

    public CarEnterRoomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int avatarSize = DensityUtils.dpToPx(context, 20);
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));
        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        infoText.setTextSize(12);
        infoText.setSingleLine();
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DensityUtils.dpToPx(context, 4);
        addView(infoText, textParams);
    }

    public void showCarInfo(EffectInfo effectInfo) {
        clearAnimation();
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(effectInfo.getAvatarUrl())) {
            avatarView.setImageURI(effectInfo.getAvatarUrl());
            avatarView.setVisibility(VISIBLE);
        } else {
            avatarView.setVisibility(GONE);
        }
        String name = !TextUtils.isEmpty(effectInfo.getUserNickname()) ? effectInfo.getUserNickname() : effectInfo.getUserName();
        String car = TextUtils.isEmpty(effectInfo.getGiftName()) ? "" : " 驾驶 " + effectInfo.getGiftName();
        infoText.setText((name == null ? "" : name) + car + " 进场");
    }

    /**
     * Slides the line out; it is GONE once the animation ends.
     */
    public void hideWithAnimation() {
        if (getVisibility() == View.VISIBLE) {
            ViewAnimator.hideWithAnimation(this);
        }
    }
}
