/*
 * Shows one settings row, made of a title, a tip and a clickable switch image, and picks what a
 * tap does from its key. bind stores the key and texts, then setSwitchStatus sets the first state,
 * and a boolean already stored in AppPreferences under the key wins over the passed value. For
 * "live_notice" a tap goes through the handler, whose callback sends a pushShutDown request and
 * flips the switch only after the server reports success. "msg_notice" flips locally,
 * "setting_advanced_beauty" only informs the listener, and any other key saves the new state and
 * flips.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.net2.ApiHolder;
import app.net3.NetworkCallback;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import outcome.ApiResponse;

import okhttp3.Request;

import retrofit2.Call;

@Deprecated
public class SettingLayout extends RelativeLayout implements View.OnClickListener {

    //开关
    public ImageView switchImage;
    public TextView titleText;
    public TextView tipText;

    //标志开关状态
    public boolean switchOn;

    public String key;

    /**
     * Last pushShutDown request, kept so the next tap can cancel it before another one is queued.
     */
    public Call<ApiResponse> pendingCall;

    //切换开关后提示中显示的标题
    public String subtitle;

    public interface SettingListener{
        void onSwitchChanged(boolean isOn);
    }

    public SettingListener listener;
    public Context context;

    //定时handler
    public WeakHandler handler = new WeakHandler(msg -> {
        String day = null;
        try {
            day = ApiHolder.getInstance().getBaseParam().getDay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pendingCall = ApiHolder.getInstance()
                .getService(QXApi.class).pushShutDown(day, switchOn ? 1 : 0);
        pendingCall.enqueue(new NetworkCallback() {
            @Override
            public void onBusinessSuccess(Request request, ApiResponse entity) {
                // The switch flips only after a business success; on a business error the image
                // and switchOn stay as they were.
                toggleSwitch();
            }

            @Override
            public void onBusinessError(ApiResponse errorEntity) {

            }
        });
        return true;
    });

    public SettingLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public void bind(String key, String title, String tip, boolean switchOn) {
        this.key = key;
        this.subtitle = title;
        this.titleText.setText(title);
        this.tipText.setText(tip);
        setSwitchStatus(switchOn);
    }

    /**
     * Inverts switchOn, swaps the image, and toasts the subtitle followed by the close or open
     * string chosen by the new state; nothing is written to AppPreferences here, so a caller that
     * wants the state kept must store it itself.
     */
    public void toggleSwitch() {
        this.switchOn = !this.switchOn;
        switchImage.setImageResource(switchOn ? R.drawable.bt_setting_close : R.drawable.bt_setting_open);
        // String.valueOf turns a null subtitle into the text "null" instead of throwing.
        String tips = String.valueOf(subtitle) + (switchOn ? context.getResources().getString(R.string.user_center_setting_close) : context.getResources().getString(R.string.user_center_setting_open));
        ToastHelper.showText(tips);
    }

    /**
     * Attaches the inflated children to this view so findViewById finds them; every constructor
     * calls this, so the view fields are set before bind.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_user_setting, this, true);
        titleText = findViewById(R.id.user_center_set_text);
        tipText = findViewById(R.id.user_center_set_tip_text);
        switchImage = findViewById(R.id.user_info_setting_tip);
        switchImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // key.equals throws NullPointerException if bind has not set a key before the first tap.
        if (key.equals("live_notice")) {
            // Drops the earlier request before a new one is queued through the handler.
            if(pendingCall != null){
                pendingCall.cancel();
            }
            //取消之前的任务
            handler.f(0);
            handler.h(0, 500L);
        } else if(key.equals("msg_notice")) {
            toggleSwitch();
        }else if(key.equals("setting_advanced_beauty")){
            if(listener != null){
                listener.onSwitchChanged(switchOn);
            }
        }else {
            // Stores the value the switch is about to take, so a later setSwitchStatus for this
            // key reads it back; with switchOn false, true is stored and toggleSwitch then sets
            // switchOn to true.
            AppPreferences.getInstance().putBooleanValue(key, !switchOn);
            toggleSwitch();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.e(null);
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchOn = switchStatus;

        // Once the key has been stored, the stored value overrides switchStatus, so the bound
        // default only counts until the first save.
        if(AppPreferences.getInstance().containsKey(key)){
            this.switchOn = AppPreferences.getInstance().getBooleanValue(key,false);
        }

        switchImage.setImageResource(switchOn ? R.drawable.bt_setting_close : R.drawable.bt_setting_open);
    }

    public void setiSettingLayout(SettingListener listener) {
        this.listener = listener;
    }
}
