/*
 * Video card for a live room built on BaseCardView. getLayoutId supplies the layout. initViews,
 * after the base setup, finds the room and category labels and widens the category label's tap
 * area. setData lets the base bind shared fields first, then shortens the anchor name, sets the
 * room and category text, and makes the category label open a category list and report a click
 * only when the item allows it. It finishes by loading a 16:9 cover and a border.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.card.holder.BaseCardView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.PlayCateIntent;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import analytics.PingbackReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 陪玩直播间的视频卡片
 */

public class PlayLiveCardView extends BaseCardView {

    public AppCompatTextView roomName;
    public AppCompatTextView cateName;

    public PlayLiveCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayLiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_play_live_card;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        roomName = findViewById(R.id.tv_room_name);
        cateName = findViewById(R.id.tv_cate_name);
        // The work is posted so the hit rect is read after layout, when the label has real bounds;
        // read any earlier it would be empty.
        cateName.post(new Runnable() {
            @Override
            public void run() {
                // enlarge the touch area of the category label
                Rect cateNameRect = new Rect();
                cateName.getHitRect(cateNameRect);
                // The rect grows by 20dp to the right and 15dp downward. The parent's
                // TouchDelegate then forwards touches in that larger area to the label. A view
                // holds only one delegate, so this replaces any earlier delegate on the parent.
                cateNameRect.right += DensityUtils.dp2px(getContext(), 20);
                cateNameRect.bottom += DensityUtils.dp2px(getContext(), 15);
                if (cateName.getParent() != null && cateName.getParent() instanceof View) {
                    ((View) cateName.getParent()).setTouchDelegate(new TouchDelegate(cateNameRect, cateName));
                }
            }
        });
    }

    @Override
    public void setData(final CardItem item) {
        // Base binding runs before the null check, so super also receives a null item.
        super.setData(item);
        if (item == null) {
            return;
        }

        if (anchorNameText != null) {
            String name = item.getAnchorName();
            // Names longer than 7 characters keep their first 7 plus "...". For example, a
            // 10-character name is shown as 7 characters and an ellipsis. The length counts UTF-16
            // units.
            if (!TextUtils.isEmpty(name) && name.length() > 7) {
                name = name.substring(0, 7) + "...";
            }
            anchorNameText.setText(name);
        }

        if (roomName != null) {
            roomName.setText(item.getRoomName());
        }
        if (cateName != null) {
            if (TextUtils.isEmpty(item.liveCateName)) {
                cateName.setVisibility(GONE);
            }else {
                cateName.setVisibility(VISIBLE);
            }
            cateName.setText(item.liveCateName);
            // A listener is attached only when the item has a category id and marks the tag
            // clickable. Otherwise the listener is cleared, so a reused card never keeps the
            // previous item's handler.
            if (!TextUtils.isEmpty(item.liveCate) && item.isCanClickTag) {
                cateName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the category list with the category id, name and tag. It then
                        // reports a click carrying the page, the block, a seat built from the
                        // category id, the anchor id and the room id.
                        QXRoute.toPlayCateListActivity(getContext(), new PlayCateIntent(item.liveCate, item.liveCateName, item.liveCateTag));
                        Map<String, String> params = new HashMap<>();
                        params.put("rpage", item.getBSRpage());
                        params.put("block", item.getBSBlock());
                        params.put("rseat", "xiutvplay_cate_" + item.liveCate);
                        params.put("anchor_id", item.getUserId());
                        params.put("roomid", item.getRoomId());
                        PingbackReporter.sendClickEvent(new HashMap<>(params));
                    }
                });
            } else {
                cateName.setOnClickListener(null);
            }
        }

        // The cover uses the 16:9 image with the video placeholder; the border comes from the
        // item's play border style.
        loadCoverImage(item.getRec_image_16x9(), R.drawable.home_video_placeholder);

        setBorderUri(item.playborderStyle);

    }
}
