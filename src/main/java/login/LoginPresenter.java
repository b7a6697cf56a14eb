/*
 * Drives a password login for a LoginView. Each request shows the loading state, hands the
 * credentials to the LoginApi singleton and passes verifyListener as the result listener. Every
 * listener callback first dismisses loading, then forwards its outcome to one view method. The
 * public view field is read when a callback runs, so replacing it redirects later results.
 */
package login;

import app.login4.AuthInfo2;

import com.iqiyi.passportsdk.model.UserInfo;

public class LoginPresenter implements LoginCredentialsService {

    public LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public void loginWithCredentials(String phoneNum, String pWd, String loginCode) {
        view.showLoading();
        // Passes null as the fourth argument; loginWithCredentialsAndCode makes the same call with
        // a code supplied there.
        LoginApi.getInstance().loginByPassword(phoneNum, pWd, loginCode, null,verifyListener);
    }

    @Override
    public void loginWithCredentialsAndCode(String phoneNum, String pWd, String loginCode, String code) {
        view.showLoading();
        LoginApi.getInstance().loginByPassword(phoneNum, pWd, loginCode, code,verifyListener);
    }

    /**
     * Initialised as an instance field before the constructor body runs, so it is never null when
     * either login method passes it on.
     */
    public final LoginEventListener verifyListener = new LoginEventListener() {
        @Override
        public void onLoginTelvaZo(String d, String t) {
            view.dismissLoading();
            view.onLoginTelvaZo(d, t);
        }

        @Override
        public void onMustVerifyPhone() {
            view.dismissLoading();
            view.onShowPhoneVerify();
        }

        @Override
        public void onNetworkError() {
            view.dismissLoading();
            view.onShowNetworkError();
        }

        @Override
        public void onNewDevice() {
            view.dismissLoading();
            view.onNewDevice();
        }

        @Override
        public void onNewDeviceH5() {
            view.dismissLoading();
            view.onNewDeviceH5();
        }

        @Override
        public void onProtect(String error) {
            view.dismissLoading();
            view.onShowProtect(error);
        }

        @Override
        public void onVerifyRequired(AuthInfo2 info) {
            view.dismissLoading();
            view.onShowVerify(info);
        }

        @Override
        public void onAccountLocked(String message) {
            view.dismissLoading();
            view.onShowToast(message);
        }

        @Override
        public void onLoginError(UserInfo.LoginResponse response) {
            view.dismissLoading();
            // With a null response the view receives two empty strings rather than nulls.
            // Otherwise the response's code and msg pass through unchanged, even when they are
            // null.
            String message = "";
            String code = "";
            if (response != null) {
                message = response.msg;
                code = response.code;
            }
            view.onShowLoginError(code,message);
        }

        @Override
        public void onLoginComplete(UserInfo.LoginResponse response) {
            //处理登录完成的回调
            view.dismissLoading();
            view.onLoginSuccess();

        }
    };

}
