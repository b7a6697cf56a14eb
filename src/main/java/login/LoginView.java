/*
 * Screen contract that LoginPresenter drives: showLoading before each request, dismissLoading
 * before every result, then one outcome method such as onLoginSuccess or onShowLoginError.
 */
package login;

import app.login4.AuthInfo2;

public interface LoginView {
    void showLoading();

    void dismissLoading();

    void onNewDeviceH5();

    void onNewDevice();

    void onShowNetworkError();

    void onShowToast(String message);

    void onShowPhoneVerify();

    void onShowProtect(String code);

    void onShowVerify(AuthInfo2 info);

    void onLoginTelvaZo(String phoneNum, String token);

    void onShowLoginError(String code, String message);

    void onLoginSuccess();
}
