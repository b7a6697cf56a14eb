/*
 * A settings row that inflates view_user_setting, with a label, a tip text and a switch image. Its
 * on/off state lives in checked. applyChecked is the single path for state changes: it stores the
 * state, swaps the open or close drawable and calls the listener. A tap on the switch passes
 * fromUser true, while setChecked passes false. Both paths notify the listener.
 */
package com.iqiyi.ishow.jalsaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;

public class SettingLayout extends RelativeLayout implements View.OnClickListener {
    public Context context;
    public TextView centerText;//文字
    public TextView tipText;//提示文字
    public ImageView switchImage;//开关
    public boolean checked;//开关状态

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Runs from both constructors. At that point checked is still false and no listener is set, so
     * the row starts with the closed drawable and no callback.
     */
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_user_setting, this, true);
        centerText = (TextView) findViewById(ViewIds.user_center_set_text);
        tipText = (TextView) findViewById(ViewIds.user_center_set_tip_text);
        switchImage = (ImageView) findViewById(ViewIds.user_info_setting_tip);
        switchImage.setOnClickListener(this);
        setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        // A tap flips the current state and marks the change as coming from the user.
        applyChecked(!checked, true);
    }

    /**
     * notifyListener is passed on as the listener's fromUser flag. It does not decide whether the
     * listener is called.
     */
    public final void applyChecked(boolean mChecked, boolean notifyListener) {
        checked = mChecked;
        switchImage.setImageResource(checked ? R.drawable.bt_setting_open : R.drawable.bt_setting_close);
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(checked, notifyListener);
        }
    }

    /**
     * This is for changes made in code. The listener still runs, with fromUser false, so listeners
     * that react only to taps should check that flag.
     */
    public void setChecked(boolean checked) {
        applyChecked(checked, false);
    }

    //设置监听
    public OnCheckedChangedListener checkedListener;

    public void setOnCheckedChangedListener(OnCheckedChangedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean isChecked, boolean fromUser);
    }

}
