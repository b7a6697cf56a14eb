package com.iqiyi.passportsdk.thirdparty;

/**
 * Listener for the stages of one login attempt, from onBeforeLogin through onFinish.
 */
public interface LoginEventListener {
    public void onLoginStatusChanged(int loginStatus);
    public void onNetworkFailure(String code, String msg);
    public void onSuccessWithToken(String token, String success);
    public void onLoginFailedWithCode(int code, String msg, String action);
    public void onCancel();
    public void onRedirect(String url);
    public void onReset();
    public void onComplete();
    public void onFinish();
    public void onBeforeLogin();
}
