/*
 * A settings row built from the same view_user_setting layout as SettingLayout, but holding no
 * switch logic of its own. A tap on the image only reports the current switchOn to the listener,
 * and the state and image change only when a caller runs setSwitchStatus or bind. Two extra texts,
 * a left horizontal title and a sub-dot label, are made visible only by their setters.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class SwitchLayout extends RelativeLayout implements View.OnClickListener {

    public ImageView switchImage;
    public TextView titleText, tipText,horizontalTitleText, tvLeftSubDot;
    public String key;
    public boolean switchOn;
    public Context context;
    public SwitchListener listener;

    public interface SwitchListener {
        void onSwitchChanged(boolean isOn);
    }

    public SwitchLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SwitchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * The key doubles as the title text, and unlike SettingLayout nothing is read from or written
     * to preferences.
     */
    public void bind(String key, String tip,boolean switchOn) {
        this.key = key;
        this.titleText.setText(key);
        this.tipText.setText(tip);
        setSwitchStatus(switchOn);
    }

    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_user_setting, this, true);
        titleText = findViewById(R.id.user_center_set_text);
        tipText = findViewById(R.id.user_center_set_tip_text);
        switchImage = findViewById(R.id.user_info_setting_tip);
        horizontalTitleText = findViewById(R.id.tv_title_left);
        tvLeftSubDot = findViewById(R.id.tv_left_sub_dot);
        switchImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // switchOn is passed unchanged, so the listener sees the state from before the tap and
        // must call setSwitchStatus with the new value for the image to change.
        if (listener != null) {
            listener.onSwitchChanged(switchOn);
        }
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchOn = switchStatus;
        // true shows bt_setting_open and false shows bt_setting_close.
        switchImage.setImageResource(switchOn ? R.drawable.bt_setting_open : R.drawable.bt_setting_close);
    }

    public void setOnSwitchSettingClickListener(SwitchListener listener) {
        this.listener = listener;
    }

    public void setHorizontalTitle(String title) {
        this.horizontalTitleText.setVisibility(VISIBLE);
        this.horizontalTitleText.setText(title);
    }

    public void setHorizontalTitleSize(float size) {
        this.horizontalTitleText.setTextSize(size);
    }

    public void setTvLeftSubDotTitle(String title) {
        tvLeftSubDot.setVisibility(VISIBLE);
        tvLeftSubDot.setText(title);
    }
}
