package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;
import java.util.Locale;

import app.widget.DensityUtils;

/**
 * 关注的主播正在直播: a row of the live followed anchors' avatars, overlapping, and how many of them
 * are live.
 */
public class FollowAnchorsLayout extends LinearLayout {

    public static final int MAX_AVATARS = 3;

    public final LinearLayout avatarRow;
    public final TextView countView;

    public FollowAnchorsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarRow = new LinearLayout(context);
        addView(avatarRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        countView = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DensityUtils.dp2px(context, 6f);
        addView(countView, textParams);
    }

    /**
     * Shows the first avatars of the list and the total number of live followed anchors; the
     * text says when none or more than ten are live, as the follow tips do.
     */
    public void setAnchors(List<CardItem> anchors, int total) {
        avatarRow.removeAllViews();
        int size = DensityUtils.dp2px(getContext(), 24f);
        int shown = anchors == null ? 0 : Math.min(anchors.size(), MAX_AVATARS);
        for (int i = 0; i < shown; i++) {
            SimpleDraweeView avatar = new SimpleDraweeView(getContext());
            avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            avatar.getHierarchy().setPlaceholderImage(R.drawable.home_video_placeholder);
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                // each avatar covers a third of the one before it
                params.leftMargin = -size / 3;
            }
            avatarRow.addView(avatar, params);
            String icon = anchors.get(i) == null ? null : anchors.get(i).getAnchorIcon();
            if (icon != null && !icon.isEmpty()) {
                avatar.setImageURI(icon);
            }
        }
        if (total > 10) {
            countView.setText(R.string.follow_tips_live_ten_more);
        } else if (total >= 1) {
            countView.setText(String.format(Locale.CHINA, getResources().getString(R.string.follow_tips_live_ten_less), total));
        } else {
            countView.setText(R.string.follow_tips_live_non);
        }
    }
}
