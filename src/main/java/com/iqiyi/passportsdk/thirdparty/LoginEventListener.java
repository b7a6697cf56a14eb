/*
 * Declares the callbacks through which a login flow reports its stages, from onBeforeLogin through
 * success, failure, redirect and finish. The default methods below turn the stage names the
 * third-party login presenter uses into calls on these base callbacks, so an implementer only has
 * to provide the abstract set. onReset, onVerifyDeviceH5 and onTelvaZoInputCode do nothing unless
 * overridden.
 */
package com.iqiyi.passportsdk.thirdparty;

public interface LoginEventListener {
    public void onLoginStatusChanged(int loginStatus);
    public void onNetworkFailure(String code, String msg);
    public void onSuccessWithToken(String token, String success);
    public void onLoginFailedWithCode(int code, String msg, String action);
    public void onCancel();
    public void onRedirect(String url);
    public default void onReset() {}
    public void onComplete();
    public void onFinish();
    public void onBeforeLogin();

    /** The new-device check through a web page. */
    default void onVerifyDeviceH5() {
    }

    /** The second verification asks for a code. */
    default void onTelvaZoInputCode() {
    }

    // The third-party login presenter tells the view the same stages under these names.

    default void showLoading() {
        onBeforeLogin();
    }

    default void dismissLoading() {
        onCancel();
    }

    default void onThirdLoginSuccess(int loginType) {
        onLoginStatusChanged(loginType);
    }

    default void onThirdLoginFailed(int loginType, String code, String msg) {
        onLoginFailedWithCode(loginType, code, msg);
    }

    default void onNewDevice() {
        onComplete();
    }

    /**
     * Forwards to onVerifyDeviceH5, so unless that method is overridden this stage has no effect
     * at all.
     */
    default void onNewDeviceH5() {
        onVerifyDeviceH5();
    }

    default void onProtect(String code) {
        onRedirect(code);
    }

    default void onMustVerifyPhone() {
        onFinish();
    }

    default void onRemoteSwitchOff(String code, String msg) {
        onSuccessWithToken(code, msg);
    }

    default void onShowRegisterDialog(String phone, String emailSuffix) {
        onNetworkFailure(phone, emailSuffix);
    }
}
