/*
 * A room-description bar with an indicator label and an enter label. Tapping the indicator, or a
 * call one second after showDescriptionDelayed, opens a RoomDescriptionDialog for the current
 * room, placed under the indicator's on-screen position. Tapping enter routes the action set
 * through setMultiLinkMicRankConfig, with the anchor's user id appended to its url.
 */
package com.iqiyi.ishow.liveroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.account2.LiveRoomState;
import app.action.ActionRouter;
import app.pelnevel.result.RoomDescriptionDialog;

public class RoomDescriptionView extends LinearLayout {

    public TextView indicatorText;
    public TextView enterText;
    /**
     * Null until setMultiLinkMicRankConfig is called; while it is null, the enter label ignores
     * taps.
     */
    public LiveRoomInfoItem.AlertAction.Action alertAction = null;

    public RoomDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context){
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.room_desc_layout, this);
        indicatorText = findViewById(R.id.desc_indicator_tv);
        enterText = findViewById(R.id.desc_enter);
        indicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescriptionPopup(false);
            }
        });
        enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertAction == null) {
                    return;
                }
                try {
                    // The anchor id is appended before encoding, so the whole value is
                    // percent-encoded. For example, url "a?b=" with anchor id 12 becomes
                    // "a%3Fb%3D12", giving the action "T?url=a%3Fb%3D12" for action type T.
                    String url_encode = URLEncoder.encode(alertAction.url + LiveRoomState.getInstance().getAnchorUserId(), "utf-8");
                    String actionStr = alertAction.actionType + "?url=" + url_encode;
                    ActionRouter.getInstance().handleAction(v.getContext(), actionStr, null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void showDescriptionPopup(boolean createPopup) {
        // A hidden bar or an empty current room id shows nothing.
        if (getVisibility() != VISIBLE) {
            return;
        }
        String currentRoomId = LiveRoomState.getCurrentRoomId();
        if (TextUtils.isEmpty(currentRoomId)) {
            return;
        }
        int indicatorY = getIndicatorYPosition();
        // A Y of -1 means the indicator is not measured or its top is not below the screen's top
        // edge, so no dialog is shown.
        if (indicatorY > 0) {
            RoomDescriptionDialog dialog = RoomDescriptionDialog.create(getContext(), currentRoomId,
                    getIndicatorXPosition(),
                    getIndicatorYPosition(),
                    createPopup);
            dialog.show();
        }
    }

    public int getIndicatorXPosition() {
        int indicatorX = -1;
        if (indicatorText != null){
            int[] location = new int[2];
            indicatorText.getLocationOnScreen(location);
            int indicatorWidth = indicatorText.getMeasuredWidth();
            if (location[0] > 0 && indicatorWidth > 0){
                // Horizontal centre of the indicator: a left edge of 100 and a width of 40 give
                // 120. The result stays -1 if the left edge is 0 or the width is not yet measured.
                indicatorX = location[0] + indicatorWidth / 2;
            }
        }
        return indicatorX;
    }

    public int getIndicatorYPosition(){
        int indicatorY = -1;
        if (indicatorText != null){
            int[] location = new int[2];
            indicatorText.getLocationOnScreen(location);
            int indicatorHeight = indicatorText.getMeasuredHeight();
            if (location[1] > 0 && indicatorHeight > 0){
                // Bottom edge of the indicator, where the dialog is placed: a top of 200 and a
                // height of 30 give 230.
                indicatorY = location[1] + indicatorHeight;
            }
        }
        return indicatorY;
    }

    public void showDescriptionDelayed() {
        // Posted on this view, so it runs on the UI thread after one second; createPopup true
        // marks this delayed display, while the indicator tap passes false.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showDescriptionPopup(true);
            }
        }, 1000L);
    }

    public void setMultiLinkMicRankConfig(LiveRoomInfoItem.AlertAction.Action action) {
        this.alertAction= action;
    }
}
