/*
 * Receives the outcome of the Xiaomi SSO login that OpenIdCallback starts and turns each outcome
 * into UI, using the activity that callback holds. Every outcome except beforeLogin dismisses the
 * loading bar shown when the openId request began, before it opens a page, dialog or toast.
 * onFailed does this through showLoginFailure, which does nothing while the activity is finishing.
 */
package app.param;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;


import login.LoginManager;

import account.verify.DeviceVerifyHelper;

import app.dialog2.DialogHelper;
import app.register.RegisterDialogHelper;
import app.util7.LoginPreference;
import app.util7.PingbackSender;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class VerifyCallback implements ThirdpartyLoginCallback {

    public final OpenIdCallback openIdCallback;

    public VerifyCallback(OpenIdCallback openIdCallback) {
        this.openIdCallback = openIdCallback;
    }

    @Override
    public void onNewDevice() {
        openIdCallback.activity.dismissLoadingBar();
        PassportHelper.showLoginNewDevicePage(openIdCallback.activity, "accguard_unprodevlogin");
    }

    @Override
    public void beforeLogin() {
    }

    @Override
    public void onShowRegisterDialog(String accountType, String accountValue) {
        // The account type and value are not used; the dialog needs only the activity.
        openIdCallback.activity.dismissLoadingBar();
        RegisterDialogHelper.showRegisterDialog(openIdCallback.activity);
    }

    @Override
    public void onLoginTelvaZo(String code, String msg) {
        openIdCallback.activity.dismissLoadingBar();
        // The code and message are handed to DeviceVerifyHelper's default handling.
        new DeviceVerifyHelper(openIdCallback.activity).handleCodeDefault(code, msg);
    }

    @Override
    public void onFailed(String code, String msg) {
        // A null or empty msg falls back to the generic retry text inside showLoginFailure.
        openIdCallback.showLoginFailure(msg);
    }

    @Override
    public void onProtect(String securityToken) {
        openIdCallback.activity.dismissLoadingBar();
        PassportHelper.showLoginProtectPage(openIdCallback.activity, securityToken, "accguard_unprodevlogin");
    }

    @Override
    public void onNewDeviceH5() {
        openIdCallback.activity.dismissLoadingBar();
        Bundle bundle = new Bundle();
        // The bundle carries isSetPrimaryDevice as false to page 6101.
        bundle.putBoolean("isSetPrimaryDevice", false);
        openIdCallback.activity.jumpToPageId(6101, false, true, bundle);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onSuccess() {
        activity.LoginManager.getInstance().setSnsLoginType(30);
        // Saves the SNS login type 30 in string form.
        LoginPreference.saveSnsLoginType(String.valueOf(30));

        PingbackSender.send("mba3rdlgnok_xm");
        PingbackSender.send("pssdkhf-otxmscs");
        openIdCallback.activity.dismissLoadingBar();
        // Formats the success message with the Xiaomi title string as its argument.
        ToastUtils2.showToast(openIdCallback.activity, openIdCallback.activity.
                getString(R.string.psdk_sns_login_success,
                        openIdCallback.activity.getString(R.string.psdk_sns_title_xiaomi)));
        // The post-login work runs last, after the pingbacks and the toast.
        openIdCallback.activity.doLogicAfterLoginSuccess();
    }

    @Override
    public void onMustVerifyPhone() {
        openIdCallback.activity.dismissLoadingBar();
        // Marks the device as secured and unlocked in LoginManager before opening page 6000.
        LoginManager.getInstance().setDeviceSecured(true);
        LoginManager.getInstance().setDeviceLocked(false);
        openIdCallback.activity.jumpToPageId(6000, false, false, null);
    }

    @Override
    public void onRemoteSwitchOff(String accountType, String accountValue) {
        openIdCallback.activity.dismissLoadingBar();
        // accountValue is shown as the alert text; accountType is not used.
        DialogHelper.showErrorAlert(openIdCallback.activity, accountValue, null);
    }
}
