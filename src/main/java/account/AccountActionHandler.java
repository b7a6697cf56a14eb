/*
 * Implements AccountUiCallback by passing most calls on to device, profile and bind helpers, so
 * account screens get feature checks, page routing and device-binding requests from one place. The
 * phone-login checks combine feature switches from AccountSettings and DeviceSettings with the
 * phone state of the profile or of the current user. Flows that depend on the primary-device
 * status read PassportApi's mdevice status, where "1" selects the edit wording and the request
 * mode. Dialog dismissals and HTTP callbacks decide the next page: showPrimaryDeviceSuccess either
 * reports to a registered StringCallback or moves on to the bind-phone page, and showPbDialog
 * routes on the code in the delete-device response.
 */
package account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import passport.ui.AccountUiCallback;
import app.callback4.HttpCallback;
import account.ui.helper.UiHelper;
import account.profile.edit.DeviceSettings;
import app.dialog2.DialogHelper;
import account.ui.lite.AvatarEditFragment;
import account.profile.AccountBindHelper;
import account.profile.SelfInfoShowHelper;
import passport.mdevice.MdeviceInfoHolder;
import passport.mdevice.MdeviceUtils;
import passport.mdevice.StringCallback;
import app.api.ActionCallback2;
import app.api.ExtendedActionCallback;
import app.api.PassportApi;
import app2.PassportSession;
import app2.VipUtil;
import app.login4.SnsBindInfo;
import app.util7.AccountSettings;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class AccountActionHandler implements AccountUiCallback {
    @Override
    public boolean isAccountEnabled() {
        // Result comes straight from the secondary-device switch in MdeviceUtils.
        return MdeviceUtils.isSecondaryDeviceEnabled();
    }

    @Override
    public boolean isPhoneAccountLogin() {
        // All three switches must be on here, while isPhoneLogin below drops the account-setting
        // check, so isPhoneLogin can be true while this returns false.
        if (AccountSettings.isAccountSwitchOn() && DeviceSettings.isDeviceSettingOpen() && DeviceSettings.isAccountSettingOpen()) {
            // Either source of a phone is enough: a phone on the profile API or a bound phone on
            // the current user.
            return PassportSession.getProfileApi().hasPhone() || PassportSession.getAccountService().copyCurrentUser().isPhoneBound();
        }
        return false;
    }

    @Override
    public boolean isPhoneLogin() {
        // Uses the same phone test as isPhoneAccountLogin, gated only by the account switch and
        // the device setting.
        return AccountSettings.isAccountSwitchOn() && DeviceSettings.isDeviceSettingOpen() && (PassportSession.getProfileApi().hasPhone() || PassportSession.getAccountService().copyCurrentUser().isPhoneBound());
    }

    @Override
    public boolean isSmsLoginEnabled() {
        // Result comes straight from the tertiary-device switch in MdeviceUtils.
        return MdeviceUtils.isTertiaryDeviceEnabled();
    }

    @Override
    public void openPuiPage(PUIPageActivity pUIPageActivity, final String str, final String str2) {
        String string;
        String string2;
        // Status "1" selects the edit variants of the success title and text; any other value,
        // including null, selects the plain ones.
        if ("1".equals(PassportApi.getInstance().getMdeviceStatus())) {
            string2 = pUIPageActivity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            string = pUIPageActivity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            string2 = pUIPageActivity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            string = pUIPageActivity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        final PUIPageActivity pUIPageActivity2 = pUIPageActivity;
        // Navigation waits until the tips dialog is dismissed; the dismiss listener then replaces
        // the current page with the PRIMARYDEVICE page.
        DialogHelper.showTipsDialog(pUIPageActivity, string2, string, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Bundle bundle = new Bundle();
                // Here str is the area code and str2 the phone number, the reverse of the order
                // jumpToBindPhonePage uses.
                bundle.putString("areaCode", str);
                bundle.putString("phoneNumber", str2);
                pUIPageActivity2.replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), true, bundle);
            }
        });
    }

    @Override
    public void openLiteAccountPage(LiteAccountActivity liteAccountActivity) {
        // Opens the avatar edit fragment over the lite activity, passing an empty string and true.
        AvatarEditFragment.show(liteAccountActivity, "", true);
    }

    @Override
    public void closeLiteAccountPage(LiteAccountActivity liteAccountActivity) {
        // Each of these lite callbacks hands the activity to one SelfInfoShowHelper routing
        // method; the helper chosen is fixed per method and does not follow the method names.
        SelfInfoShowHelper.openEditInfo(liteAccountActivity);
    }

    @Override
    public void finishLiteAccount(LiteAccountActivity liteAccountActivity) {
        SelfInfoShowHelper.routeAfterSelfInfo(liteAccountActivity);
    }

    @Override
    public void showLiteGuide(LiteAccountActivity liteAccountActivity) {
        SelfInfoShowHelper.routeAfterSwitch(liteAccountActivity);
    }

    @Override
    public void hideLiteGuide(LiteAccountActivity liteAccountActivity) {
        SelfInfoShowHelper.routeEditInfoOnly(liteAccountActivity);
    }

    @Override
    public void setAutoLogin(boolean z) {
        DeviceSettings.setAutoLogin(z);
    }

    @Override
    public void showPuiPage(PUIPageActivity pUIPageActivity) {
        // Hides the keyboard, then replaces this page activity with MultiEditInfoActivity by
        // starting it and finishing the current one.
        UiHelper.hideSoftkeyboard(pUIPageActivity);
        pUIPageActivity.startActivity(new Intent(pUIPageActivity, MultiEditInfoActivity.class));
        pUIPageActivity.finish();
    }

    @Override
    public void showAccountDialog(AccountBaseActivity accountBaseActivity, String str, String str2) {
        showPrimaryDeviceSuccess(accountBaseActivity, str, str2);
    }

    @Override
    public void requestBindPhone(String str, String str2, String str3, HttpCallback<JSONObject> httpCallback) {
        // Status "1" sends mode 25 and anything else sends 24; str2 is passed to setMdevice before
        // str.
        MdeviceApiNew.setMdevice("1".equals(PassportApi.getInstance().getMdeviceStatus()) ? 25 : 24, str2, str, str3, httpCallback);
    }

    public static void jumpToPhoneInfo(AccountBaseActivity accountBaseActivity, String str, String str2) {
        // Passes its arguments unchanged to jumpToBindPhonePage.
        jumpToBindPhonePage(accountBaseActivity, str, str2);
    }

    public static void jumpToBindPhonePage(AccountBaseActivity accountBaseActivity, String str, String str2) {
        Bundle bundle = new Bundle();
        // str is stored as the phone number and str2 as the area code, so callers pass the phone
        // first.
        bundle.putString("areaCode", str2);
        bundle.putString("phoneNumber", str);
        // Jumps to page id 6009 with both flags set and the phone bundle.
        accountBaseActivity.jumpToPageId(6009, true, true, bundle);
    }

    public static void showPrimaryDeviceSuccess(final AccountBaseActivity accountBaseActivity, final String str, final String str2) {
        String string;
        String string2;
        if ("1".equals(PassportApi.getInstance().getMdeviceStatus())) {
            string2 = accountBaseActivity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            string = accountBaseActivity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            string2 = accountBaseActivity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            string = accountBaseActivity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        DialogHelper.showTipsDialog(accountBaseActivity, string2, string, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A StringCallback registered in MdeviceInfoHolder takes over: it receives "0" and
                // the activity finishes, so the bind-phone page is reached only when no callback
                // is set.
                StringCallback callback = MdeviceInfoHolder.getInstance().getCallback();
                if (callback != null) {
                    callback.onSuccess("0");
                    accountBaseActivity.finish();
                    return;
                }
                AccountActionHandler.jumpToPhoneInfo(accountBaseActivity, str, str2);
            }
        });
    }

    @Override
    public boolean handlePbError(final PBActivity pBActivity, final int i, final String str) {
        // Codes 3474 to 3477 each send a verification code to the user's phone and return true as
        // handled: 3474 and 3475 use 50 with 18 or 19, and 3476 and 3477 use 51 with 20 or 21. Any
        // other code returns false.
        switch (i) {
            case 3474:
            case 3475:
                AccountBindHelper.sendVcodeTo(pBActivity, VipUtil.getPhone(), str, 50, i == 3474 ? 18 : 19, "setting_account");
                return true;
            case 3476:
            case 3477:
                AccountBindHelper.sendVcodeTo(pBActivity, VipUtil.getPhone(), str, 51, i == 3476 ? 20 : 21, "setting_account");
                return true;
            default:
                return false;
        }
    }

    @Override
    public void submitFeedback(int i, String str, String str2, String str3, HttpCallback<Void> httpCallback) {
        // All three values come from i. 18 gives 29, 50 and the first bind type; 19 gives 4, 50
        // and first; 20 gives 29, 51 and second; 21 gives 4, 51 and second. Any other i also gets
        // 4, 51 and second.
        PassportExtraApi.verifyAndBind(i != 18 && i != 20 ? 4 : 29, i == 18 || i == 19 ? 50 : 51, i == 18 || i == 19 ? SnsBindInfo.firstBindType : SnsBindInfo.secondBindType, str, str2, str3, httpCallback);
    }

    @Override
    public void showPbDialog(final PBActivity pBActivity, String str, final String str2, String str3, String str4) {
        // The loading bar shown here is dismissed first thing in both callbacks.
        pBActivity.showLoginLoadingBar(null);
        // Arguments go to deleteDevice as str, str2, str4, str3, so the last two parameters swap
        // places.
        MdeviceApiNew.deleteDevice(str, str2, str4, str3, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                pBActivity.dismissLoadingBar();
                String code = JsonParamUtils.readString(jSONObject, "code");
                String msg = JsonParamUtils.readString(jSONObject, "msg");
                // A code equal to the literal checked here opens the primary device page; any
                // other code shows the server message instead.
                if ("".equals(code)) {
                    pBActivity.jumpToPrimaryDevicePage(true, true, null);
                    return;
                }
                ToastUtils2.showToast(PassportSession.getAppContext(), msg);
                // After an error only a PhoneUpSmsDirectActivity is closed; other activities stay
                // on their current page.
                if (pBActivity instanceof PhoneUpSmsDirectActivity) {
                    pBActivity.finish();
                }
            }

            @Override
            public void onFailed(Object obj) {
                pBActivity.dismissLoadingBar();
                // Network failures close the same activity type, then show the network error toast
                // through the application context rather than through the finishing activity.
                if (pBActivity instanceof PhoneUpSmsDirectActivity) {
                    pBActivity.finish();
                }
                ToastUtils2.showToastRes(PassportSession.getAppContext(), R.string.psdk_net_err);
            }
        });
    }

    @Override
    public void handleLoginResult(String str, ActionCallback2 actionCallback) {
        // Passes the string and callback on to MdeviceUtils.setMainDevice.
        MdeviceUtils.setMainDevice(str, actionCallback);
    }

    @Override
    public void requestUserInfo(String str, String str2, String str3, HttpCallback<JSONObject> httpCallback) {
        // Sends unbind mode 52 with str2 ahead of str, the same swap requestBindPhone makes.
        MdeviceApiNew.unbindMdevice(52, str2, str, str3, httpCallback);
    }

    @Override
    public void startVerifyFlow(boolean z, String str, String str2, String str3, ExtendedActionCallback extendedActionCallback) {
        // Passes all arguments in order to MdeviceUtils.replacePhone.
        MdeviceUtils.replacePhone(z, str, str2, str3, extendedActionCallback);
    }
}
