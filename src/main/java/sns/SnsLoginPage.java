package sns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyWebView;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import account.verify.DeviceVerifyHelper;
import activity.LoginManager;
import app.dialog2.DialogHelper;
import app.pagestack.AccountPageFragment;
import app.register.RegisterDialogHelper;
import app.util7.LoginPreference;
import social.ShareInfo2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * The sign-in with another site's account (WeChat, QQ, Weibo, Baidu, Apple...) on the passport's web
 * page: the ShareInfo2 that opens the page names the login type in its expireTime. The web view posts
 * the site's callback to the passport, and the page follows the answer as the other sign-ins do.
 */
public class SnsLoginPage extends AccountPageFragment {
    public ThirdPartyWebView webView;
    public int loginType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ThirdPartyWebView(activity, null);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Object data = activity.getTransformData();
        if (!(data instanceof ShareInfo2)) {
            activity.sendBackKey();
            return;
        }
        loginType = ((ShareInfo2) data).expireTime;
        webView.setThirdpartyLoginCallback(new LoginCallback());
        webView.startLogin(loginType, false);
    }

    @Override
    public String getRpage() {
        return "sns_login";
    }

    /** The passport's answer to the site's callback. */
    public class LoginCallback implements ThirdpartyLoginCallback {

        @Override
        public void beforeLogin() {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        public void onSuccess() {
            LoginManager.getInstance().setSnsLoginType(loginType);
            LoginPreference.saveSnsLoginType(String.valueOf(loginType));
            activity.dismissLoadingBar();
            ToastUtils2.showToast(activity, getString(R.string.psdk_sns_login_success,
                    getString(PassportHelper.getNameByLoginType(loginType))));
            activity.doLogicAfterLoginSuccess();
        }

        /** The failure is told (the server's message, else which site failed) and the page closes. */
        @Override
        @SuppressLint("StringFormatInvalid")
        public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.psdk_sns_login_fail, getString(PassportHelper.getNameByLoginType(loginType)));
            }
            ToastUtils2.showToast(activity, msg);
            activity.sendBackKey();
        }

        @Override
        public void onNewDevice() {
            activity.dismissLoadingBar();
            PassportHelper.showLoginNewDevicePage(activity, getRpage());
        }

        @Override
        public void onNewDeviceH5() {
            activity.dismissLoadingBar();
            activity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
        }

        @Override
        public void onProtect(String securityToken) {
            activity.dismissLoadingBar();
            PassportHelper.showLoginProtectPage(activity, securityToken, getRpage());
        }

        @Override
        public void onMustVerifyPhone() {
            activity.dismissLoadingBar();
            login.LoginManager.getInstance().setDeviceSecured(true);
            login.LoginManager.getInstance().setDeviceLocked(false);
            activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }

        @Override
        public void onRemoteSwitchOff(String code, String msg) {
            activity.dismissLoadingBar();
            DialogHelper.showErrorAlert(activity, msg, null);
        }

        @Override
        public void onLoginTelvaZo(String code, String msg) {
            activity.dismissLoadingBar();
            new DeviceVerifyHelper(activity).handleCodeDefault(code, msg);
        }

        @Override
        public void onShowRegisterDialog(String accountType, String accountValue) {
            activity.dismissLoadingBar();
            RegisterDialogHelper.showRegisterDialog(activity);
        }
    }
}
