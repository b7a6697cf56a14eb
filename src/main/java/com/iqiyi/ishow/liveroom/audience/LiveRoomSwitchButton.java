/*
 * A two-segment toggle. A tap anywhere on the inflated layout flips selected, restyles both text
 * segments, then reports the new state to the listener. updateStyle highlights the left segment
 * when selected is false and the right segment when it is true. It runs once at construction so
 * the left highlight shows from the start.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class LiveRoomSwitchButton extends RelativeLayout {
    public TextView leftText = null;
    public TextView rightText = null;
    /**
     * false means the left segment is the highlighted one.
     */
    public boolean selected = false;
    public ToggleListener listener;

    public LiveRoomSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_room_switch, this);
        leftText = view.findViewById(R.ViewIds.left_text);
        rightText = view.findViewById(R.ViewIds.right_text);
        // The style is updated before the listener runs, so a listener that reads the segments
        // sees the new state.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = !selected;
                updateStyle();
                if (listener != null) {
                    listener.onToggle(selected);
                }
            }
        });
        updateStyle();
    }

    public final void updateStyle() {
        // Does nothing unless both segments were found in the layout.
        if (leftText == null || rightText == null) {
            return;
        }
        if (!selected) {
            leftText.setBackground(getResources().getDrawable(R.drawable.bg_bd67ff_corner_14dp));
            rightText.setBackground(getResources().getDrawable(R.drawable.bg_f0f0f0_14dp));
            leftText.setTextColor(Color.parseColor("#ffffff"));
            rightText.setTextColor(Color.parseColor("#999999"));
        } else {
            leftText.setBackground(getResources().getDrawable(R.drawable.bg_f0f0f0_14dp));
            rightText.setBackground(getResources().getDrawable(R.drawable.bg_bd67ff_corner_14dp));
            leftText.setTextColor(Color.parseColor("#999999"));
            rightText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    public interface ToggleListener {
        void onToggle(boolean newSelected);
    }

    public void setOnToggleSwitchButtonListener(ToggleListener listener) {
        this.listener = listener;
    }
}
