/*
 * Settings screen where each row is a SwitchLayout that is bound with a title, description and
 * stored state, made visible, and then given a tap listener. Every listener writes the inverse of
 * the isOpen value it receives and shows that on the switch. The no-Wi-Fi and float-window rows
 * are kept only locally; fly screen for logged-in users and total ranking for logged-in anchors
 * are also sent to the server optimistically, reverted when the server does not confirm, and
 * reloaded from the server when the page opens. The gift-effect row appears only when the server's
 * settings page lists it, and the beauty row for anchors may ask for confirmation before turning
 * on.
 */
package com.iqiyi.ishow.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.base2.BaseTitleBarActivity;
import app.base2.CommonShowDialog;
import app.account2.ServiceConfig;
import device.DisplayUtils;
import app.net2.ApiHolder;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import device.util.PreferenceStore;
import outcome.ApiResponse;

import com.iqiyi.ishow.beans.AnchorTotalRankInfo;
import com.iqiyi.ishow.beans.ResonseForFlyScreenStatus;
import com.iqiyi.ishow.beans.UserSettingList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.usercenter.SwitchLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonSettingsActivity extends BaseTitleBarActivity {

    /**
     * Each row keeps the visibility from the layout until initSwitches binds it and makes it
     * visible.
     */
    public SwitchLayout rankingSwitch;
    public SwitchLayout effectSwitch;
    public SwitchLayout flyScreenSwitch;
    public SwitchLayout beautySwitch;
    public SwitchLayout noWifiSwitch;
    public SwitchLayout floatWindowSwitch;

    public ImageView backButton;

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void showGlobalDialog(int id, Object... args) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, and every switch must be found before
        // initSwitches binds them.
        setContentView(R.layout.activity_common_setting);
        rankingSwitch = findViewById(R.ViewIds.common_setting_ranking);
        effectSwitch = findViewById(R.ViewIds.common_setting_effect);
        flyScreenSwitch = findViewById(R.ViewIds.common_setting_flyscreen);
        beautySwitch = findViewById(R.ViewIds.common_setting_beauty);
        floatWindowSwitch = findViewById(R.ViewIds.common_setting_floatwindow);
        noWifiSwitch = findViewById(R.ViewIds.common_setting_nowifi);
        backButton = findViewById(R.ViewIds.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
        }
        });
        initSwitches();
    }

    @Override
    public void findViews() {

    }

    public final void initSwitches() {

        // Stored in AppPreferences under nowifi_notice, default off.
        noWifiSwitch.bind(getString(R.string.msg_no_wifi_tip), getString(R.string.msg_no_wifi_desc), AppPreferences.getInstance().getBooleanValue("nowifi_notice", false));
        noWifiSwitch.setVisibility(View.VISIBLE);
        noWifiSwitch.setOnSwitchSettingClickListener(new SwitchLayout.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean isOpen) {

                // The new state is the inverse of isOpen: a call with isOpen false stores and
                // shows true.
                AppPreferences.getInstance().putBooleanValue("nowifi_notice", !isOpen);
                if (noWifiSwitch != null) {
                    noWifiSwitch.setSwitchStatus(!isOpen);
                }

            }
        });

        // Kept in PreferenceStore, a separate store from AppPreferences, under
        // IS_AUTO_SHOW_FLOAT_WINDOW, default off.
        floatWindowSwitch.bind("自动开启小窗播放", "关闭后，退出直播间将不再自动展示小窗播放", PreferenceStore.getInstance(getApplication()).getBoolean("IS_AUTO_SHOW_FLOAT_WINDOW", false));
        floatWindowSwitch.setVisibility(View.VISIBLE);
        floatWindowSwitch.setOnSwitchSettingClickListener(new SwitchLayout.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean isOpen) {

                PreferenceStore.getInstance(getApplication()).putBoolean("IS_AUTO_SHOW_FLOAT_WINDOW", !isOpen);
                if (floatWindowSwitch != null) {
                    floatWindowSwitch.setSwitchStatus(!isOpen);
                }
            }
        });

        // Fly screen needs a login because both of its requests send the current source's auth
        // cookie.
        if (ServiceConfig.getInstance().getConSource().isLogin()) {
            initFlyScreenSwitch();
        }

        if (ServiceConfig.getInstance().getConSource().isLogin()) {
            // Ranking and beauty rows are set up only for logged-in users whose anchor flag is
            // "1".
            if ("1".equals(ServiceConfig.getInstance().getConSource().getAnchorFlag())) {
                // Shown by default until the server answer requested below replaces it.
                boolean isOpend = AppPreferences.getInstance().getBooleanValue("total_rank_setting", true);
                rankingSwitch.bind("贡献榜总榜", "关闭后，将隐藏贡献榜中的总榜", isOpend);
                rankingSwitch.setVisibility(View.VISIBLE);
                rankingSwitch.setOnSwitchSettingClickListener(new SwitchLayout.SwitchListener() {
                    @Override
                    public void onSwitchChanged(boolean isOpen) {
                        // Optimistic update: preference and switch change before the request, and
                        // the callbacks undo it if the server does not confirm.
                        final boolean isEnable = !isOpen;
                        AppPreferences.getInstance().putBooleanValue("total_rank_setting", isEnable);
                        rankingSwitch.setSwitchStatus(isEnable);
                        ApiHolder.getInstance().getService(QXApi.class).updateSettingTotalRank(isEnable ? "1" : "0").enqueue(new Callback<ApiResponse<Object>>() {
                            @Override
                            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                                    if (!isEnable) {
                                        // The toast appears only when the ranking is hidden; a
                                        // confirmed enable is silent.
                                        ToastHelper.showText("贡献榜总榜已对观众隐藏");
                                    }
                                } else {
                                    // A reply without confirmed success is handled like a network
                                    // failure; the null arguments are never read in onFailure.
                                    onFailure(null, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                                if (rankingSwitch != null) {
                                    // Reverts by inverting whatever the switch and the preference
                                    // hold at that moment, which undoes the tap's write when
                                    // nothing changed them in between.
                                    rankingSwitch.setSwitchStatus(!rankingSwitch.isSwitchOn());
                                }
                                AppPreferences.getInstance().putBooleanValue("total_rank_setting", !AppPreferences.getInstance().getBooleanValue("total_rank_setting", false));

                            }
                        });
                    }
                });
                // Refreshes from the server when the page opens: status 1 means shown, any other
                // status hidden, and the answer overwrites the local value; a failure keeps the
                // local value.
                ApiHolder.getInstance().getService(QXApi.class).getSettingTotalRank().enqueue(new Callback<ApiResponse<AnchorTotalRankInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<AnchorTotalRankInfo>> call, Response<ApiResponse<AnchorTotalRankInfo>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                            int data = response.body().getData().getStatus();
                            boolean totalRankStatus = (1 == data) ? true : false;
                            AppPreferences.getInstance().putBooleanValue("total_rank_setting", totalRankStatus);
                            if (rankingSwitch != null) {
                                rankingSwitch.setSwitchStatus(totalRankStatus);
                            }


                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<AnchorTotalRankInfo>> call, Throwable t) {
                    }
                });


                // Called only inside the anchor branch, so other users never get the beauty row
                // set up.
                initBeautySwitch();
            }

        }

        // Runs for every user, logged in or not, and is the only place the gift-effect row is set
        // up.
        ApiHolder.getInstance().getService(QXApi.class).getSettingPage(ApiHolder.getInstance().getAuthParam().getAuthCookie()).enqueue(new Callback<ApiResponse<List<UserSettingList>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<UserSettingList>>> call, Response<ApiResponse<List<UserSettingList>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    List<UserSettingList> userSettingListList = response.body().getData();

                    // Only entries of type gift_effect are handled; titles come from the server
                    // but the state from the local effect_switch preference, default on. A failed
                    // request leaves the row as laid out.
                    for (UserSettingList userSettingList : userSettingListList) {
                        if (userSettingList.getType().equals("gift_effect")) {

                            //礼物动画
                            effectSwitch.bind(userSettingList.getItem().getTitle(), userSettingList.getItem().getDesc(), AppPreferences.getInstance().getBooleanValue("effect_switch", true));
                            effectSwitch.setVisibility(View.VISIBLE);
                            effectSwitch.setOnSwitchSettingClickListener(new SwitchLayout.SwitchListener() {
                                @Override
                                public void onSwitchChanged(boolean isOpen) {
                                    boolean enableEffectAnimation = !isOpen;
                                    // Local only; nothing is sent to the server for this row.
                                    AppPreferences.getInstance().putBooleanValue("effect_switch", enableEffectAnimation);
                                    effectSwitch.setSwitchStatus(enableEffectAnimation);
                                }
                            });
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiResponse<List<UserSettingList>>> call, Throwable t) {

            }
        });

    }

    public final void initBeautySwitch() {
        // Without a beauty config from the current source the row stays as laid out.
        if (ServiceConfig.getInstance().getConSource() != null && ServiceConfig.getInstance().getConSource().getBeautyConfig() != null) {
            final int advancedBeauty = ServiceConfig.getInstance().getConSource().getBeautyConfig().advancedBeauty;
            final boolean isOpend = AppPreferences.getInstance().getBooleanValue("setting_advanced_beauty", false);
            // advancedBeauty picks both the description and how enabling works: 1 toggles
            // directly, any other value asks for confirmation first.
            beautySwitch.bind(getString(R.string.advanced_beauty_text), getString(advancedBeauty == 1 ? R.string.advanced_beauty_tip_1 : R.string.advanced_beauty_tip_2), isOpend);
            beautySwitch.setVisibility(View.VISIBLE);
            beautySwitch.setOnSwitchSettingClickListener(new SwitchLayout.SwitchListener() {
                @Override
                public void onSwitchChanged(boolean isOpen) {
                    boolean enableBeauty = !isOpen;
                    if (advancedBeauty == 1) {
                        AppPreferences.getInstance().putBooleanValue("setting_advanced_beauty", enableBeauty);
                        beautySwitch.setSwitchStatus(enableBeauty);
                    } else {
                        // Turning on in the other mode opens a dialog and leaves switch and
                        // preference unchanged until the user confirms; cancel changes nothing.
                        if (enableBeauty) {
                            CommonShowDialog dialog = new CommonShowDialog();
                            dialog.setTitle(getString(R.string.advanced_beauty_dialog_tip));
                            dialog.setCancelText(getString(R.string.cancel_text));
                            dialog.setOkText(getString(R.string.still_open_text));
                            dialog.setOkColor(getResources().getColor(R.color.app_secondary_color));
                            dialog.setCancelColor(getResources().getColor(R.color.color_7));
                            // 150 dp converted to pixels for the screen density.
                            dialog.setTitleHeight(DisplayUtils.dp2px(getActivity(), 150.0F));
                            dialog.setListener(new CommonShowDialog.DialogListener() {
                                @Override
                                public void onOk() {
                                    AppPreferences.getInstance().putBooleanValue("setting_advanced_beauty", true);
                                    beautySwitch.setSwitchStatus(true);
                                    dialog.dismissAllowingStateLoss();
                                }

                                @Override
                                public void onCancel() {
                                    dialog.dismissAllowingStateLoss();
                                }
                            });
                            // The state-loss variants let the dialog show and close even after the
                            // activity state has been saved, instead of throwing.
                            dialog.showAllowingStateLoss(getSupportFragmentManager(), "setting_advanced_beauty");
                        } else {
                            // Turning off never asks for confirmation.
                            AppPreferences.getInstance().putBooleanValue("setting_advanced_beauty", false);
                            beautySwitch.setSwitchStatus(false);
                        }

                    }


                }
            });

        }

        }

    public final void initFlyScreenSwitch() {
        // On by default until the server answer requested below replaces it.
        boolean isSettingOpen = AppPreferences.getInstance().getBooleanValue("flyscreen_setting", true);
        flyScreenSwitch.bind("礼物飞屏", "关闭后，赠送礼物将不再触发礼物飞屏幕",isSettingOpen);
        flyScreenSwitch.setVisibility(View.VISIBLE);
        flyScreenSwitch.setOnSwitchSettingClickListener(new SwitchLayout.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean isOpen) {
                    // Optimistic update: the new value is stored and shown first, then sent as "1"
                    // or "0" under the fly_screen key.
                    final boolean isEnable = !isOpen;
                    //更新本地持久化
                    AppPreferences.getInstance().putBooleanValue("flyscreen_setting", isEnable);
                    flyScreenSwitch.setSwitchStatus(isEnable);
                    //服务器通信
                    ApiHolder.getInstance().getService(QXApi.class).setSettingFlyScreen(ServiceConfig.getInstance().getConSource().getAuthCookie(),"fly_screen",isEnable?"1":"0").enqueue(new Callback<ApiResponse<ResonseForFlyScreenStatus>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<ResonseForFlyScreenStatus>> call, Response<ApiResponse<ResonseForFlyScreenStatus>> response) {
                            // A reply without confirmed success restores the value from before the
                            // tap, the inverse of isEnable.
                            if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                                //do nothing
                            } else {
                                //revert the state
                                AppPreferences.getInstance().putBooleanValue("flyscreen_setting", !isEnable);
                                if (flyScreenSwitch != null) {
                                    flyScreenSwitch.setSwitchStatus(!isEnable);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<ResonseForFlyScreenStatus>> call, Throwable t) {
                            // A network failure instead inverts the switch's current state; the
                            // preference is written from the switch before the switch flips, so
                            // both end equal.
                            if (flyScreenSwitch != null) {
                                //revert the state
                                AppPreferences.getInstance().putBooleanValue("flyscreen_setting", !flyScreenSwitch.isSwitchOn());
                                flyScreenSwitch.setSwitchStatus(!flyScreenSwitch.isSwitchOn());
                            }
                        }
                    });
            }
        });
        //刷新一下当前飞屏幕的状态服务器
        ApiHolder.getInstance().getService(QXApi.class).getSettingFlyScreen(ServiceConfig.getInstance().getConSource().getAuthCookie(),"fly_screen").enqueue(new Callback<ApiResponse<ResonseForFlyScreenStatus>>() {
            @Override
            public void onResponse(Call<ApiResponse<ResonseForFlyScreenStatus>> call, Response<ApiResponse<ResonseForFlyScreenStatus>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    // Status 1 means enabled and any other value disabled; the server answer
                    // overwrites the local preference, while a failed request keeps it.
                    int data = response.body().getData().getFlyScreenStatus();
                    boolean isSettingOpen = (1 == data)?true:false;
                    //持久化
                    AppPreferences.getInstance().putBooleanValue("flyscreen_setting", isSettingOpen);
                    if (null != flyScreenSwitch){
                        flyScreenSwitch.setSwitchStatus(isSettingOpen);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ResonseForFlyScreenStatus>> call, Throwable t) {
            }
        });
    }
}
