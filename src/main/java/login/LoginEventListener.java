/*
 * Outcome callbacks for a password login. LoginPresenter's implementation dismisses loading in
 * each one and forwards it to the matching LoginView method.
 */
package login;

import app.login4.AuthInfo2;

import com.iqiyi.passportsdk.model.UserInfo;

public interface LoginEventListener {
    void onNewDeviceH5();

    void onNewDevice();

    void onNetworkError();

    void onAccountLocked(String message);

    void onMustVerifyPhone();

    void onProtect(String code);

    void onVerifyRequired(AuthInfo2 data);

    void onLoginTelvaZo(String phoneNum, String token);

    void onLoginError(UserInfo.LoginResponse response);

    void onLoginComplete(UserInfo.LoginResponse response);
}
