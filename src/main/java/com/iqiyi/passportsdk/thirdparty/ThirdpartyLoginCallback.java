package com.iqiyi.passportsdk.thirdparty;

/** The outcomes of a third-party sign-in. */
public interface ThirdpartyLoginCallback {
    void beforeLogin();

    void onSuccess();

    void onFailed(String code, String msg);

    /** A request that never reached the server counts as a failure without a code. */
    default void onNetworkError() {
        onFailed("", "");
    }

    void onNewDevice();

    void onNewDeviceH5();

    void onProtect(String securityToken);

    void onMustVerifyPhone();

    void onRemoteSwitchOff(String code, String msg);

    void onLoginTelvaZo(String code, String msg);

    void onShowRegisterDialog(String accountType, String accountValue);
}
