/*
 * Drives the account screen for the primary device and for device protection, which keeps a list
 * of trusted devices. onViewCreated binds and resets the views, then checkLoginAndLoad fetches the
 * device info through loadMdeviceInfo; refreshView renders that result by device type and, for the
 * current primary device, calls refreshTrustList to fill OnlineDeviceAdapter. Clicks go through
 * onClick to switch changes confirmed by VerifyCodeDialog, to opening or closing protection, to
 * AddTrustDeviceDialog, and to deletion through onDeviceDelete and deleteDevice. The shared state
 * is mdeviceInfo, selectedDevice, pendingAction and verifyDialog. Each network callback returns
 * early, before touching views, once the fragment is no longer added.
 */
package app.device5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.pagestack.AccountPageFragment;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.ui.helper.UiHelper;
import app2.PassportSession;
import app2.VipUtil;
import deviceinfo.OnlineDeviceInfoParser;
import font.size.FontSizeHelper;
import passport.mdevice.MdeviceCallback;
import passport.mdevice.MdeviceInfoHolder;
import psdk.otherway.PLL;

/**
 * 主设备及设备保护
 */
public class PrimaryDeviceFragment2 extends AccountPageFragment implements View.OnClickListener, OnlineDeviceAdapter.OnDeviceDeleteListener {

    /**
     * View references are filled by initViews from rootView and must be set before resetViews or
     * refreshView runs.
     */
    public View rootView;
    public LinearLayout switchLayout;
    public TextView detailText;
    public ImageView switchIcon;
    public TextView tipsText;
    public TextView needOpenTips;
    public LinearLayout setPrimaryLayout;
    public TextView setPrimaryText;
    public TextView onlineDeviceText;
    public LinearLayout overlimitWarnLayout;

    public TextView deviceLockText;
    public TextView openLockTip;
    public LinearLayout deviceLockLayout;
    public TextView trustListTitle;
    public RecyclerView protectRecycler;
    public LinearLayout addProtectLayout;
    public PLL line1;
    public PLL line2;
    /**
     * Holds the most recently created verification dialog, so onHiddenChanged can dismiss it when
     * the page is hidden or shown.
     */
    public VerifyCodeDialog verifyDialog;
    /**
     * Stays null until the first trusted-device list arrives in showTrustAdapter, which then keeps
     * reusing this instance.
     */
    public OnlineDeviceAdapter trustAdapter;
    /**
     * Holds the last device info whose code was A00000; while it is null, refreshView leaves the
     * reset layout in place and a switch click reloads instead.
     */
    public MdeviceInfoNew mdeviceInfo;
    /**
     * Starts as an empty Device, so showVerifyDialog can read a deviceId before any deletion;
     * onDeviceDelete replaces it with the device the user chose.
     */
    public OnlineDeviceInfoNew.Device selectedDevice = new OnlineDeviceInfoNew.Device();
    /**
     * onViewCreated already loads once, so the first onResume must skip the reload; later resumes
     * refresh the data.
     */
    public boolean firstResume = true;
    /**
     * Records the type of the last verification dialog, so onActivityResult can reopen the same
     * flow with the returned token.
     */
    public int pendingAction;

    /**
     * Opens the safety-inspection page with the user's email, action value 2 and the bind flag; it
     * is used when the account has no phone for a primary-device change.
     */
    public static void openInspectSafePage(PUIPageActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("email", VipUtil.getUserEmail());
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("isSetPrimaryDeviceToBind",true);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Opens the primary-device page only after the root and phone checks pass; when they fail, the
     * check has already shown a dialog.
     */
    public static void openPrimaryDevicePage(PUIPageActivity activity) {
        if (canSwitchPrimaryDevice(activity)) {
            activity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
        }
    }

    /**
     * Acts as a gate before any primary-device change. A rooted device gets a tips dialog, and an
     * account without a phone gets a dialog whose confirm button leads to openInspectSafePage.
     * Both cases return false, so callers just stop; only a non-rooted device with a phone returns
     * true.
     */
    public static boolean canSwitchPrimaryDevice(PUIPageActivity activity) {
        if (NameValidator.isDeviceRooted()) {
            DialogHelper.showTipsDialog(activity, activity.getString(R.string.psdk_account_phonenumber_root), null, "");
            return false;
        }
        if (StringUtils2.isEmpty(VipUtil.getUserPhone())) {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind),
                    activity.getString(R.string.psdk_btn_cancel), null,
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openInspectSafePage(activity);
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Fetches the online devices that can be added as trusted. On code A00000 the JSON is parsed
     * and AddTrustDeviceDialog opens in non-init mode; any other code sends a show pingback for
     * the two listed codes and toasts the server message.
     */
    public final void addProtectDevice() {
        PUIPageActivity activity = this.mActivity;
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineTrust(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                String code = json.optString("code");
                // Only this code leads to the dialog; every other code, whether listed below or
                // not, ends with a toast of the response's msg field.
                if ("A00000".equals(code)) {
                    OnlineDeviceInfoNew odin = new OnlineDeviceInfoParser().parse(json);
                    showAddTrustDialog(odin, false);
                }else {
                    if ("P00920".equals(code)) {
                        PingbackSender.sendShowPingback("devlock-addcnf-hglim");
                    } else if("P00917".equals(code)) {
                        PingbackSender.sendShowPingback("devlock-addcnf-nool");
                    }
                    LogUtils2.log("PhonePrimaryDeviceUI","getOnlineTrust code is "+code);
                    String msg = json.optString("msg");
                    ToastUtils2.showToast(activity,msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastUtils2.showToastRes(activity,R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Puts every view into a baseline state before refreshView applies the per-type changes.
     * Because it runs on each refresh, it also re-registers the click listeners and sets a fresh
     * layout manager. setSwitchEnabled(true) here dims the online-device and lock rows and
     * disables them, so they only become usable in the type 1 branch.
     */
    public final void resetViews() {
        detailText.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        needOpenTips.setVisibility(View.VISIBLE);
        switchIcon.setVisibility(View.VISIBLE);
        openLockTip.setVisibility(View.VISIBLE);
        onlineDeviceText.setVisibility(View.VISIBLE);
        deviceLockLayout.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        line1.setVisibility(View.GONE);
        setPrimaryLayout.setVisibility(View.GONE);
        protectRecycler.setVisibility(View.GONE);
        trustListTitle.setVisibility(View.GONE);
        addProtectLayout.setVisibility(View.GONE);
        overlimitWarnLayout.setVisibility(View.GONE);
        switchLayout.setOnClickListener(this);
        onlineDeviceText.setOnClickListener(this);
        deviceLockLayout.setOnClickListener(this);
        addProtectLayout.setOnClickListener(this);
        setSwitchEnabled(true);
        detailText.setText("");
        // A layout manager must be present before showTrustAdapter attaches an adapter, or the
        // RecyclerView lays nothing out.
        protectRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        switchIcon.setSelected(false);
        deviceLockText.setSelected(false);
    }

    /**
     * Hands a webview action with a localized title to the account service, instead of opening a
     * page of this activity.
     */
    public final void openOnlineDeviceWebview(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", mActivity.getString(R.string.psdk_onlie_device));
        bundle.putString("url", url);
        PassportSession.getAccountService().handleAction(bundle);
    }


    public final void showVerifyDialogNoToken(String phone, int type) {
        showVerifyDialog(phone, type, null);
    }


    /**
     * Reached from the switch row when the current device is not the primary one; after the gate
     * passes, it asks for verification with type 24.
     */
    public final void onSwitchClick() {
        PingbackSender.sendClickPingback("devmng-mainop", "Passport",getRpage());
        if (canSwitchPrimaryDevice(mActivity)) {
            showVerifyDialogNoToken(VipUtil.getUserPhone(), 24);
        }
    }

    /**
     * Enables protection. The callback has four outcomes: devices are returned and
     * AddTrustDeviceDialog opens in init mode; no devices means protection is marked open locally
     * and the list is refreshed; an error toasts its message; cancellation shows the
     * network-failure toast. Each outcome dismisses the loading bar.
     */
    public final void openDeviceProtect() {
        PingbackSender.sendClickPingback("devlock-op", "Passport",getRpage());
        PUIPageActivity activity = this.mActivity;
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.openDeviceProtect(new MdeviceCallback() {
            @Override
            public void onOnlineDevices(OnlineDeviceInfoNew odi) {
                if (!isAdded()) {
                    return;
                }
                showAddTrustDialog(odi, true);
                activity.dismissLoadingBar();
            }

            @Override
            public void onNoDevices() {
                if (!isAdded()) {
                    return;
                }
                 // Updates the cached info before refreshTrustList reads it to decide whether to
                 // show the trusted list.
                 if (mdeviceInfo != null) {
                     mdeviceInfo.setDeviceProtectOpened(true);
                 }
                PingbackSender.sendShowPingback("devlock-addsus");
                refreshTrustList();
                activity.dismissLoadingBar();
            }

            @Override
            public void onError(String msg) {
                if (!isAdded()) {
                    return;
                }
                ToastUtils2.showToast(activity,msg);
                activity.dismissLoadingBar();
            }

            @Override
            public void onCancelled() {
                if (!isAdded()) {
                    return;
                }
                ToastUtils2.showToastRes(activity,R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
            }
        });
    }

    /**
     * Entry point for every reload. It clears the primary-device flag first, so the flag reads "1"
     * only after a later refreshView finds that this device is the primary one. A logged-out user
     * closes the activity instead of loading.
     */
    public final void checkLoginAndLoad() {
        PassportApi.getInstance().setPrimaryDeviceFlag("");
        UiHelper.hideSoftkeyboard(mActivity);
        if (!PassportSession.isLogin()) {
            mActivity.finish();
            return;
        }
        loadMdeviceInfo();
    }

    /**
     * Renders mdeviceInfo by device type after resetViews restores the baseline. Type 1 (this
     * device is primary) turns on the switch and enables the lock and online rows. Type 2 shows
     * the occupying account, and types 3 and 4 show the primary device's name; both offer to set
     * this device as primary. Any other type keeps the reset layout.
     */
    public final void refreshView() {
        resetViews();
        MdeviceInfoNew info = mdeviceInfo;
        if (info == null) {
            LogUtils2.log("PhonePrimaryDeviceUI","refreshView: mDeviceInfo is null");
            return;
        }
        int type = info.getDeviceType();
        LogUtils2.log("PhonePrimaryDeviceUI","refreshView: device type is "+type);

        if (type == 1) { //当前设备

            PassportApi.getInstance().setPrimaryDeviceFlag("1");
            switchIcon.setSelected(true);
            detailText.setText(getString(R.string.psdk_primary_device_is_current));
            // Passing false restores full alpha and enables the online-device and lock rows; in
            // every other branch they stay dimmed or hidden.
            setSwitchEnabled(false);
            tipsText.setVisibility(View.GONE);
            needOpenTips.setVisibility(View.GONE);
            line1.setVisibility(View.VISIBLE);
            MdeviceInfoNew.OnlineBean onlineBean = mdeviceInfo.online;
            // When the online count is over its limit, the warning block takes the place of the
            // second divider line.
            if (onlineBean != null && onlineBean.overLimit == 1) { //设备超限
                overlimitWarnLayout.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
            refreshTrustList();
            return;
        }

        // The switch icon is replaced by the "set as primary" button, and detailText names the
        // account that occupies the primary slot. The online and lock rows stay dimmed from the
        // reset.
        if (type == 2) {
            switchIcon.setVisibility(View.GONE);
            setPrimaryLayout.setVisibility(View.VISIBLE);
            setPrimaryText.setOnClickListener(this);
            setPrimaryText.setText(getString(R.string.psdk_account_as_primary_device));
            String text = getString(R.string.psdk_this_by_account_occupy, mdeviceInfo.getOccupyAccount());
            detailText.setText(text);
            return;
        }
        // Both types show the current primary device's name and hide the online and lock rows
        // entirely, along with both divider lines.
        if (type == 3 || type == 4) {
            switchIcon.setVisibility(View.GONE);
            setPrimaryLayout.setVisibility(View.VISIBLE);
            setPrimaryText.setOnClickListener(this);
            setPrimaryText.setText(getString(R.string.psdk_device_as_primary_device));
            String text = getString(R.string.psdk_primary_device_is, mdeviceInfo.getPrimaryDeviceName());
            detailText.setText(text);
            onlineDeviceText.setVisibility(View.GONE);
            deviceLockLayout.setVisibility(View.GONE);
            needOpenTips.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            return;
        }

    }

    /**
     * Shows the trusted-device block only when trust.status is 1. In that case the lock text is
     * marked selected, which onClick reads to choose closing over opening, and the list is fetched
     * from the server. Otherwise the block is hidden and the opening tip is shown.
     */
    public final void refreshTrustList() {
        if (mdeviceInfo != null && mdeviceInfo.trust != null && mdeviceInfo.trust.status == 1) { //已开启保护
             deviceLockText.setSelected(true);
            trustListTitle.setVisibility(View.VISIBLE);
            protectRecycler.setVisibility(View.VISIBLE);
            addProtectLayout.setVisibility(View.VISIBLE);
            openLockTip.setVisibility(View.GONE);
            PUIPageActivity activity = this.mActivity;
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            MdeviceApiNew.getTrustDevice(new HttpCallback<OnlineDeviceInfoNew>() {
                @Override
                public void onSuccess(OnlineDeviceInfoNew odi) {
                    if (!isAdded()) {
                        return;
                    }
                    // A response with any code other than A00000 keeps the previous adapter
                    // content and only toasts the server message.
                    if("A00000".equals(odi.code)) {
                        showTrustAdapter(odi);
                    } else {
                        ToastUtils2.showToast(activity,odi.msg);
                    }
                    activity.dismissLoadingBar();
                }

                @Override
                public void onFailed(Object o) {
                    LogUtils2.log("PhonePrimaryDeviceUI","getTrustDevice failed: "+ o);
                    if (!PrimaryDeviceFragment2.this.isAdded()) {
                        return;
                    }
                    ToastUtils2.showToastRes(activity,R.string.psdk_tips_network_fail_and_try);
                    activity.dismissLoadingBar();
                }
            });
            return;
        }
        deviceLockText.setSelected(false);
        trustListTitle.setVisibility(View.GONE);
        protectRecycler.setVisibility(View.GONE);
        addProtectLayout.setVisibility(View.GONE);
        openLockTip.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the adapter, attaches it and registers this fragment as the delete
     * listener; later calls swap the data in place and notify, so scroll position and listener are
     * kept.
     */
    public final void showTrustAdapter(OnlineDeviceInfoNew odi) {
        if(trustAdapter== null) {
            trustAdapter = new OnlineDeviceAdapter(mActivity, odi);
            trustAdapter.setClickListener(this);
            protectRecycler.setAdapter(trustAdapter);
        } else {
            trustAdapter.setDeviceInfo(odi);
            trustAdapter.notifyDataSetChanged();
        }
       
    }

    /**
     * The flag is inverted relative to the rows: true sets alpha 0.3 and disables them, false sets
     * alpha 1 and enables them. For example, resetViews passes true and the type 1 branch passes
     * false.
     */
    public final void setSwitchEnabled(boolean enabled) {
        onlineDeviceText.setAlpha(enabled ? 0.3f : 1);
        deviceLockLayout.setAlpha(enabled ? 0.3f : 1);
        line2.setAlpha(enabled ? 0.3f : 1);
        onlineDeviceText.setEnabled(!enabled);
        deviceLockLayout.setEnabled(!enabled);
    }

    /**
     * Opens the add-trusted-device dialog. isInit is true when it comes from openDeviceProtect and
     * false when it comes from addProtectDevice. On code A00000, init mode also marks protection
     * as open before the list is refreshed, and the two modes send different pingbacks. The dialog
     * is dismissed after any response or failure while the fragment is added.
     */
    public final void showAddTrustDialog(OnlineDeviceInfoNew odi, boolean isInit) {
        AddTrustDeviceDialog dialog = new AddTrustDeviceDialog();
        dialog.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!isAdded()) {
                    return;
                }
                PrimaryDeviceFragment2.this.mActivity.dismissLoadingBar();
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    if (!isInit) {
                        PingbackSender.sendShowPingback("devlock-addcnfsus");
                    } else {
                        if (mdeviceInfo != null) {
                            mdeviceInfo.setDeviceProtectOpened(true);
                        }
                        PingbackSender.sendBlockPingback("devlock-addsus",getRpage());
                    }
                    refreshTrustList();
                }else {
                    LogUtils2.log("PhonePrimaryDeviceUI","AddTrustDeviceDialog callback code is "+code);
                    String msg = json.optString("msg");
                    ToastUtils2.showToast(PrimaryDeviceFragment2.this.mActivity,msg);
                }
                dialog.dismiss();

            }

            @Override
            public void onFailed(Object o) {
                if (!isAdded()) {
                    return;
                }
                PrimaryDeviceFragment2.this.mActivity.dismissLoadingBar();
                ToastUtils2.showToastRes(PrimaryDeviceFragment2.this.mActivity,R.string.psdk_tips_network_fail_and_try);
                dialog.dismiss();
            }
        });
        Bundle args = new Bundle();
        args.putBoolean("init", isInit);
        args.putParcelable("info", odi);
        dialog.setArguments(args);
        dialog.show(PrimaryDeviceFragment2.this.mActivity.getSupportFragmentManager(), "AddTrustDeviceDialog");
    }

    /**
     * Creates a new verification dialog and stores its type in pendingAction for onActivityResult.
     * onCodeVerified only acts for type 29, where it retries deleteDevice with the token;
     * onSuccess treats type 52 as closing the primary device and every other type as opening it,
     * then reloads the whole page.
     */
    public final void showVerifyDialog(final String phone, final int type, String token) {
        verifyDialog = new VerifyCodeDialog();
        pendingAction = type;

        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putInt("type", type);
        if (selectedDevice != null) {
            args.putString("key_to_delete_id", selectedDevice.deviceId);
        }

        verifyDialog.setArguments(args);
        verifyDialog.setListener(new VerifyCodeDialog.VerifyResultListener() {
            @Override
            public void onCodeVerified(String token) {
                if (type == 29) {
                    deleteDevice(token, phone, VipUtil.getUserAreaCode(), verifyDialog);
                }
            }

            @Override
            public void onSuccess() {
                if (type == 52) {
                    mdeviceInfo.setPrimaryDeviceOpened(false);
                    PingbackSender.sendShowPingback("devmng-maincls-scs");
                    ToastUtils2.showToast(mActivity, getString(R.string.psdk_primarydevice_closed));
                } else {
                    mdeviceInfo.setPrimaryDeviceOpened(true);
                    PingbackSender.sendShowPingback("devmng-mainop-scs");
                    ToastUtils2.showToast(mActivity, getString(R.string.psdk_primarydevice_opened));
                }
                checkLoginAndLoad();
            }
        });
        // Passes the selected device's id again to showDialog, falling back to an empty string if
        // selectedDevice is null.
        String deleteId = selectedDevice != null ? selectedDevice.deviceId : "";
        verifyDialog.showDialog(type, phone, mActivity, PrimaryDeviceFragment2.this, token, deleteId);

    }

    /**
     * Called by the adapter when a trusted device's delete is tapped. After confirmation, it
     * records the device and tries deleteDevice without a token; if the server answers P00159,
     * deleteDevice opens verification type 29, which calls deleteDevice again with token, phone
     * and area code.
     */
    @Override
    public void onDeviceDelete(final OnlineDeviceInfoNew.Device device) {
        DialogHelper.showTwoButtonDialog(mActivity, getString(R.string.psdk_delete_device),
                getString(R.string.psdk_delete_device_warn, device.deviceName),
                getString(R.string.psdk_phone_my_account_cancel), null,
                getString(R.string.psdk_delete_device_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedDevice = device;
                        deleteDevice(null, null, null ,null);
                    }
                },null);
    }

    /**
     * Request code 9494 with RESULT_OK reopens verification for pendingAction and passes the
     * returned token; without intent data the token is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9494 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            showVerifyDialog(VipUtil.getUserPhone(), pendingAction, token);
        }
    }

    /**
     * Routes clicks by view id. On the switch row, a null mdeviceInfo triggers a reload, type 1
     * asks to close the switch, and other types start opening it. On the lock row, the selected
     * state set by refreshTrustList chooses between closing and opening protection.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_primary_device_switch) {
            if (mdeviceInfo == null || mdeviceInfo.getDeviceType() == 1) {
                if(mdeviceInfo!=null) {
                    showCloseSwitchDialog();
                }else {
                    checkLoginAndLoad();
                }
            } else {
                onSwitchClick();
            }

        }else if(id == R.id.tv_online_device) {
            // Pad and large-screen modes open the online device list in a webview; other screens
            // open the native online-device page.
            if (StringUtils2.isPadMode(mActivity) || StringUtils2.isLargeScreenMode(mActivity)){
                openOnlineDeviceWebview("https://www.video-portal.example/mobile/online-devices.html");
            }else {
               mActivity.openUIPage(UiId.ONLINE_DEVICE.ordinal());
            }
        }else if(id == R.id.tv_set_primary_device) {
            if (canSwitchPrimaryDevice(mActivity)) {
                // Setting this device as primary uses verification type 25, after the same root
                // and phone gate as the switch.
                showVerifyDialogNoToken(VipUtil.getUserPhone(),25);
            }
        }else if(id == R.id.ll_device_lock) {
            if(deviceLockText.isSelected()){
                PingbackSender.sendClickPingback("devlock-cls", "Passport",getRpage());
                showCloseProtectDialog();
            }else {
                openDeviceProtect();
            }
        }else if(id == R.id.ll_add_protect_device){
            PingbackSender.sendClickPingback("devlock-addcnf", "Passport",getRpage());
            addProtectDevice();
        }
    }

    /**
     * Reloads whenever the page becomes visible again, and dismisses any verification dialog still
     * attached, whether the page was hidden or shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkLoginAndLoad();
        }
        if (verifyDialog != null && verifyDialog.isAdded()) {
            verifyDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            checkLoginAndLoad();
        }
        firstResume = false;
    }

    /**
     * initViews must come before resetViews, because resetViews uses the view fields it assigns;
     * the load starts only after the baseline state is in place.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews();
        resetViews();
        PingbackSender.sendShowPingback(getRpage());
        checkLoginAndLoad();
        UiHelper.setUnderLoginBg(rootView);
    }

    /**
     * Confirming the warning opens verification type 52, which onSuccess in showVerifyDialog
     * treats as closing the primary device.
     */
    public final void showCloseSwitchDialog() {
        PingbackSender.sendClickPingback("devmng-maincls", "Passport",getRpage());
        DialogHelper.showTwoButtonDialog(mActivity, getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_primarydevice_close_warn), getString(R.string.psdk_continue_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showVerifyDialogNoToken(VipUtil.getUserPhone(), 52);
                    }
                }, getString(R.string.psdk_keep_on), null,"devmng-maincls-pop");
    }

    /**
     * Asks for confirmation before closing protection; only the continue button sends the request.
     */
    public final void showCloseProtectDialog() {
        DialogHelper.showWarnDialog(mActivity, getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_protect_close_warn), getString(R.string.psdk_continue_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestCloseDeviceProtect();
                    }
                }, getString(R.string.psdk_keep_on), null);
    }

    /**
     * On code A00000 protection is marked closed locally, so the following refreshTrustList hides
     * the trusted list and shows the opening tip again. Any other code gives a generic failure
     * toast, with no server message.
     */
    public final void requestCloseDeviceProtect() {
        PUIPageActivity activity = this.mActivity;
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.closeDeviceProtect(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    if (mdeviceInfo != null) {
                        mdeviceInfo.setDeviceProtectOpened(false);
                    }
                    refreshTrustList();
                    PingbackSender.sendShowPingback("devlock-clssus");
                    ToastUtils2.showToastRes(activity,R.string.psdk_protect_closed);

                }else {
                    LogUtils2.log("PhonePrimaryDeviceUI","closeDeviceProtect code is "+code);
                    ToastUtils2.showToastRes(activity,R.string.psdk_protect_close_failed);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastUtils2.showToastRes(activity,R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Deletes selectedDevice. The first attempt from onDeviceDelete passes null token, phone and
     * dialog; the retry from verification type 29 passes all of them. Success removes the row from
     * the adapter without a reload. P00159 starts verification, and any other code or a network
     * failure ends with a toast.
     */
    public final void deleteDevice(String token, String phone, String areaCode, final VerifyCodeDialog verifyDialog) {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

        MdeviceApiNew.deleteDevice(selectedDevice.deviceId, token,phone, areaCode,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    // Deletion is only reached through the adapter's delete listener, so the
                    // adapter already exists at this point.
                    trustAdapter.removeDevice(selectedDevice);
                    PingbackSender.sendShowPingback("devlock-deltsus");
                    ToastUtils2.showToastRes(mActivity,R.string.psdk_delete_device_success);
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                }else if("P00159".equals(code)) {
                    // The passed dialog is not dismissed on this path; a new verification dialog
                    // replaces the verifyDialog field instead.
                    showVerifyDialog(VipUtil.getUserPhone(), 29, null);
                } else {
                    LogUtils2.log("PhonePrimaryDeviceUI", "deleteDevice code is " + code);
                    String msg = json.optString("msg");
                    // Uses the server message when present, and the local failure string
                    // otherwise.
                    if (!StringUtils2.isEmpty(msg)) {
                        ToastUtils2.showToast(mActivity,msg);
                    }else {
                        ToastUtils2.showToastRes(mActivity,R.string.psdk_delete_device_fail);
                    }
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils2.showToastRes(mActivity,R.string.psdk_tips_network_fail_and_try);
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }
            }
        });
    }

    /**
     * Looks up every view from rootView and applies the page background to the tips text and the
     * list.
     */
    public final void initViews() {
        switchLayout = rootView.findViewById(R.id.ll_primary_device_switch);
        detailText =  rootView.findViewById(R.id.tv_primary_device_detail_text);
        switchIcon =  rootView.findViewById(R.id.iv_primary_device_switch);
        tipsText = rootView.findViewById(R.id.tv_psdk_primary_device_tips);
        UiHelper.setLoginPageBg(tipsText,false);
        needOpenTips = rootView.findViewById(R.id.tv_need_open_tips);
        setPrimaryText = rootView.findViewById(R.id.tv_set_primary_device);
        setPrimaryLayout =rootView.findViewById(R.id.ll_set_primary_device);
        onlineDeviceText = rootView.findViewById(R.id.tv_online_device);
        UiHelper.showWithPress(onlineDeviceText);
        overlimitWarnLayout = rootView.findViewById(R.id.ll_device_overlimit_warn);
        deviceLockText = rootView.findViewById(R.id.tv_device_lock);
        openLockTip = rootView.findViewById(R.id.tv_open_device_lock_tip);
        deviceLockLayout = rootView.findViewById(R.id.ll_device_lock);

        trustListTitle = rootView.findViewById(R.id.tv_trust_list_title);
        protectRecycler = rootView.findViewById(R.id.rcv_protect_device);
        UiHelper.setLoginPageBg(protectRecycler,false);
        addProtectLayout = rootView.findViewById(R.id.ll_add_protect_device);

        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);

        ImageView addProtectIcon = rootView.findViewById(R.id.iv_add_protect_device);
        // With font scaling on, the add icon is made square with a side interpolated from 21, 23
        // and 27 dp and converted to pixels.
        if (FontSizeHelper.isFontScaleEnabled()){
            int width = StringUtils2.dip2px(FontSizeHelper.interpolateSize(21f, 23f, 27f));
            addProtectIcon.getLayoutParams().width = width;
            addProtectIcon.getLayoutParams().height = width;
        }

    }
    /**
     * Fetches the primary-device info. A null response is routed to onFailed. On code A00000 the
     * info is stored in the shared MdeviceInfoHolder and in mdeviceInfo, then rendered. Any other
     * code only toasts and keeps the old rendering.
     */
    public final void loadMdeviceInfo() {
        PUIPageActivity activity = this.mActivity;
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getMdeviceInfo(new HttpCallback<MdeviceInfoNew>() {
            @Override
            public void onSuccess(MdeviceInfoNew info) {
                if (!isAdded()) {
                    return;
                }
                if (info == null) {
                    onFailed(null);
                    return;
                }
                if ("A00000".equals(info.code)) {
                    MdeviceInfoHolder.getInstance().setMdeviceInfo(info);
                    if (!PrimaryDeviceFragment2.this.isAdded()) {
                        return;
                    }

                    mdeviceInfo = info;
                    refreshView();
                    activity.dismissLoadingBar();

                } else {
                    ToastUtils2.showToast(activity, info.msg);
                    activity.dismissLoadingBar();
                }
            }

            @Override
            public void onFailed(Object o) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // On failure, the page is re-rendered from the previous mdeviceInfo, which may be
                // null and so leaves the reset layout.
                refreshView();
                ToastUtils2.showToastRes(activity,R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.psdk_primarydevice_new;
    }

    //pingback 参数统一
    public final String getRpage() {
        // Every click pingback and the page show pingback use this same rpage value.
        return "devmng";
    }
}
