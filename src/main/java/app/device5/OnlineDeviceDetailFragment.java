/*
 * Shows the sessions of one device and logs them out, reusing the list page's layout and lifecycle
 * but loading detail data into a DeviceListAdapter. The device name and ID arrive in the Bundle
 * the list page stores as transform data, and they must be read before the inherited setup calls
 * loadDevices. A logout goes through a confirm dialog and then kickDevice; when the server asks
 * for extra verification, a VerifyCodeDialog runs and kickDevice is called again with the phone
 * and safety token. selectedDevice and verifyFragment carry state between these asynchronous
 * steps, and onActivityResult feeds a token back into the open dialog.
 */
package app.device5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.log10.TextFormat;
import app.util7.PingbackSender;
import app2.VipUtil;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class OnlineDeviceDetailFragment extends OnlineDeviceListFragment {
    /**
     * Replaced on each successful load; kickDevice removes logged-out devices from it, so it must
     * have been loaded before a logout succeeds.
     */
    public DeviceListAdapter detailAdapter;
    public String deviceName;
    public String deviceId;
    /**
     * The most recent verification dialog; kept so later kick results can dismiss it and
     * onActivityResult can reopen it.
     */
    public VerifyCodeDialog verifyFragment;
    /**
     * Set only when the server answers P00159, so the verification callback knows which device to
     * retry.
     */
    public OnlineDeviceInfoNew.Device selectedDevice;
    /**
     * Pingback tag chosen in onViewCreated from the device ID: one value for web platform IDs,
     * another for all others.
     */
    public String statsTag;

    @Override
    public void loadDevices() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineDeviceDetail(deviceId, new HttpCallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew response) {
                // A response that arrives after the fragment is detached is dropped, since
                // activity calls and toasts would need the page to still be attached.
                if (!isAdded()) {
                    return;
                }
                // Any code other than A00000 shows the server's msg and leaves the previous
                // adapter in place.
                if (!"A00000".equals(response.code)) {
                    ToastUtils2.showToast(activity, response.msg);
                    activity.dismissLoadingBar();
                    return;
                }

                detailAdapter = new DeviceListAdapter(activity, response);
                detailAdapter.setListener(new DeviceListAdapter.ActionListener() {
                    @Override
                    public void onDeviceLogout(OnlineDeviceInfoNew.Device device) {
                        PingbackSender.sendClickPingback("devonline-logout", "Passport", statsTag);
                        showLogoutDialog(device);
                    }

                    // Removing the last session leaves nothing to show on this page, so the page
                    // backs out.
                    @Override
                    public void onAllRemoved() {
                        activity.sendBackKey();
                    }
                });
                deviceList.setAdapter(detailAdapter);
                activity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object response) {
                LogUtils2.log("PhoneOnlineDetailUI", "getOnlineDeviceDetail failed: " + response);
                if (!isAdded()) {
                    return;
                }
                ToastUtils2.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
            }
        });
    }

    public final void showLogoutDialog(final OnlineDeviceInfoNew.Device device) {
        DialogHelper.showConfirmDialog(activity,
                getString(R.string.psdk_logout_tip),
                getString(R.string.psdk_logout_device_tip),
                getString(R.string.psdk_phone_my_account_cancel),
                null,
                getString(R.string.psdk_logout),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first attempt sends no phone or safety token; those are only
                        // supplied on the retry after verification.
                        kickDevice(device, null, null);
                    }
                },
                "devonline-logoutpop"
        );
    }

    /**
     * Prefixes the localized "online detail" text with the device name, which is null if no Bundle
     * arrived.
     */
    public final void updateTitle() {
        if (activity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) activity).setTopTitle(deviceName + getString(R.string.psdk_online_detail));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The Bundle is the one the list page passed with setTransformData when the device was
        // tapped.
        Object obj = activity.getTransformData();
        if (obj instanceof Bundle) {
            Bundle params = (Bundle) obj;
            deviceName = params.getString("deviceName");
            deviceId = params.getString("deviceId");
            if (VipUtil.isWebPlatform(deviceId)) {
                statsTag = "devonline-webdetail";
            } else {
                statsTag = "devonline-mtdetail";
            }
            PingbackSender.sendShowPingback(statsTag);
        }
        updateTitle();
        // The parent's onViewCreated binds the list and calls loadDevices, which this class
        // overrides to use deviceId, so the fields above must be set before this call.
        super.onViewCreated(view, savedInstanceState);
    }

    public final void kickDevice(final OnlineDeviceInfoNew.Device device, final String phone, final String safetyToken) {
        // The device type string is turned into an int with TextFormat.parseInt before being sent;
        // the area code comes from VipUtil.
        MdeviceApiNew.kickDevice(device.deviceId, TextFormat.parseInt(device.deviceType), safetyToken, phone, VipUtil.getAreaCode(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                String code = response.optString("code");
                if ("A00000".equals(code)) {
                    PingbackSender.sendShowPingback("devonline-logoutscs");
                    ToastUtils2.showToastRes(activity, R.string.psdk_logout_success);
                    // On success the row leaves the adapter, and any open verification dialog
                    // closes because the flow is finished.
                    detailAdapter.removeDevice(device);
                    if (verifyFragment != null) {
                        verifyFragment.dismiss();
                    }
                } else if ("P00159".equals(code)) {
                    // The device can only be logged out after an extra verification
                    selectedDevice = device;
                    // The dialog is opened with the account's phone and type 28; its
                    // onCodeVerified callback retries with selectedDevice.
                    showVerifyDialog(VipUtil.getPhone(), 28);
                } else {
                    // Any other code ends the flow: the dialog closes and only a generic failure
                    // toast is shown.
                    if (verifyFragment != null) {
                        verifyFragment.dismiss();
                    }
                    LogUtils2.log("PhoneOnlineDetailUI", "kickDevice code is" + code);
                    ToastUtils2.showToastRes(activity, R.string.psdk_logout_failed);
                }
            }

            @Override
            public void onFailed(Object response) {
                if (!isAdded()) {
                    return;
                }
                if (verifyFragment != null) {
                    verifyFragment.dismiss();
                }
                ToastUtils2.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    public final void showVerifyDialog(final String phone, final int type) {
        // A new dialog replaces the reference each time, so only the latest one is dismissed or
        // reopened later.
        verifyFragment = new VerifyCodeDialog();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putInt("type", type);
        verifyFragment.setArguments(args);
        verifyFragment.setListener(new VerifyCodeDialog.VerifyResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCodeVerified(String safetyToken) {
                // The retry keeps the phone this dialog was opened with and adds the token
                // returned by verification.
                kickDevice(selectedDevice, phone, safetyToken);
            }
        });
        verifyFragment.showDialog(type, phone, activity, this, null, deviceId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 9494 with RESULT_OK, the optional token extra is passed to a fresh
        // showDialog call on the current dialog; other results are ignored.
        if (requestCode == 9494) {
            if (resultCode == Activity.RESULT_OK) {
                String safetyToken = null;
                if (data != null) {
                    safetyToken = data.getStringExtra("token");
                }

                VerifyCodeDialog fragment = verifyFragment;
                if (fragment != null) {
                    fragment.showDialog(28, VipUtil.getPhone(), activity, this, safetyToken, deviceId);
                }
            }
        }
    }
}
